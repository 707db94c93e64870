// Stand-in for LitePal 2.x (org.litepal, not served by any registry), on the platform's SQLite:
// rows are really stored in the app's database "litepal.db" and read back. A model class (a
// LitePalSupport subclass) maps to the table named after its simple class name; the table is made
// from its fields on first use (no litepal.xml is read). LitePal.initialize(context) must be
// called once, from the Application, before any other call. Conditions are a where clause with
// '?' marks followed by their values, which go to SQLite as parameters.
package org.litepal

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import org.litepal.crud.LitePalSupport
import org.litepal.crud.async.FindMultiExecutor
import java.lang.reflect.Field
import java.lang.reflect.Modifier

object LitePal {
    private const val DB_NAME = "litepal.db"
    private const val ID = "id"

    @SuppressLint("StaticFieldLeak")
    private var context: Context? = null
    private var helper: SQLiteOpenHelper? = null
    private val tables = HashSet<String>()

    /** A new context (a new Application, as in each Robolectric test) opens its own database. */
    @JvmStatic
    @Synchronized
    fun initialize(context: Context) {
        val app = context.applicationContext
        if (app !== this.context) {
            helper?.close()
            helper = null
            tables.clear()
            this.context = app
        }
    }

    @JvmStatic
    fun where(vararg conditions: String): FluentQuery = FluentQuery(conditions)

    @JvmStatic
    fun deleteAll(modelClass: Class<*>, vararg conditions: String): Int {
        val db = database(modelClass)
        return db.delete(table(modelClass), conditions.firstOrNull(), args(conditions))
    }

    internal fun <T> find(modelClass: Class<T>, conditions: Array<out String>, orderBy: String?): List<T> {
        val db = database(modelClass)
        val fields = columns(modelClass)
        db.query(table(modelClass), null, conditions.firstOrNull(), args(conditions), null, null, orderBy).use { c ->
            val rows = ArrayList<T>()
            while (c.moveToNext()) {
                val row: T = modelClass.getDeclaredConstructor().newInstance()
                fields.forEach { read(c, it, row as Any) }
                (row as LitePalSupport).baseObjId = c.getLong(c.getColumnIndexOrThrow(ID))
                rows.add(row)
            }
            return rows
        }
    }

    internal fun save(model: LitePalSupport): Boolean {
        val modelClass = model.javaClass
        val db = database(modelClass)
        val values = ContentValues()
        columns(modelClass).forEach { f ->
            when (val v = f.get(model)) {
                null -> values.putNull(f.name)
                is String -> values.put(f.name, v)
                is Int -> values.put(f.name, v)
                is Long -> values.put(f.name, v)
                is Boolean -> values.put(f.name, if (v) 1 else 0)
                is Float -> values.put(f.name, v)
                is Double -> values.put(f.name, v)
            }
        }
        if (model.baseObjId > 0 &&
            db.update(table(modelClass), values, "$ID=?", arrayOf(model.baseObjId.toString())) > 0
        ) {
            return true
        }
        val id = db.insert(table(modelClass), null, values)
        if (id > 0) model.baseObjId = id
        return id > 0
    }

    private fun args(conditions: Array<out String>): Array<String>? =
        if (conditions.size > 1) Array(conditions.size - 1) { conditions[it + 1] } else null

    private fun table(modelClass: Class<*>) = modelClass.simpleName.lowercase()

    /** The class's own stored fields and those of its superclasses below LitePalSupport. */
    private fun columns(modelClass: Class<*>): List<Field> {
        val fields = ArrayList<Field>()
        var c: Class<*>? = modelClass
        while (c != null && c != LitePalSupport::class.java && c != Any::class.java) {
            c.declaredFields.filter {
                !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic &&
                    sqlType(it.type) != null
            }.forEach {
                it.isAccessible = true
                fields.add(it)
            }
            c = c.superclass
        }
        return fields
    }

    /**
     * Only String, Int, Long, Boolean, Float and Double fields get a column. A field of any other
     * type, such as java.util.Date, which LitePal itself stores, is skipped here, so it is neither
     * saved nor read back.
     */
    private fun sqlType(type: Class<*>): String? = when (type) {
        String::class.java -> "TEXT"
        Int::class.javaPrimitiveType, Int::class.javaObjectType,
        Long::class.javaPrimitiveType, Long::class.javaObjectType,
        Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> "INTEGER"
        Float::class.javaPrimitiveType, Float::class.javaObjectType,
        Double::class.javaPrimitiveType, Double::class.javaObjectType -> "REAL"
        else -> null
    }

    private fun read(c: Cursor, f: Field, row: Any) {
        val i = c.getColumnIndex(f.name)
        if (i < 0 || c.isNull(i)) return
        when (f.type) {
            String::class.java -> f.set(row, c.getString(i))
            Int::class.javaPrimitiveType, Int::class.javaObjectType -> f.set(row, c.getInt(i))
            Long::class.javaPrimitiveType, Long::class.javaObjectType -> f.set(row, c.getLong(i))
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> f.set(row, c.getInt(i) != 0)
            Float::class.javaPrimitiveType, Float::class.javaObjectType -> f.set(row, c.getFloat(i))
            Double::class.javaPrimitiveType, Double::class.javaObjectType -> f.set(row, c.getDouble(i))
        }
    }

    @Synchronized
    private fun database(modelClass: Class<*>): SQLiteDatabase {
        val open = helper ?: object : SQLiteOpenHelper(
            checkNotNull(context) { "LitePal.initialize(context) was not called" }, DB_NAME, null, 1
        ) {
            override fun onCreate(db: SQLiteDatabase) {}
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }.also { helper = it }
        val db = open.writableDatabase
        val name = table(modelClass)
        if (tables.add(name)) {
            val cols = columns(modelClass).joinToString("") { ", \"${it.name}\" ${sqlType(it.type)}" }
            // The version stays 1 and onUpgrade is empty. The table is only created if it does not
            // exist, so a field added to a model after its table was made gets no column. LitePal
            // itself adds such columns when the version in litepal.xml is raised.
            db.execSQL("CREATE TABLE IF NOT EXISTS $name ($ID INTEGER PRIMARY KEY AUTOINCREMENT$cols)")
        }
        return db
    }
}

/** A query being built: where(...).order(...).findAsync(Model::class.java). */
class FluentQuery internal constructor(private val conditions: Array<out String>) {
    private var orderBy: String? = null

    fun order(column: String): FluentQuery {
        orderBy = column
        return this
    }

    fun <T> findAsync(modelClass: Class<T>): FindMultiExecutor<T> =
        FindMultiExecutor { LitePal.find(modelClass, conditions, orderBy) }
}
