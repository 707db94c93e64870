/*
 * Superclass of the beans, giving every subclass a set of transient UI fields. After parsing they
 * keep their defaults of false, 0 or null, except listBase. listBase is an empty list because the
 * subclasses' implicit no-arg constructors run its initializer. Being transient also leaves them
 * out of Java serialization.
 */
package cn.beldarix.baseframe.basebean;

import java.util.ArrayList;

/**
 * Base of the beans. The "...Base" fields are UI state set by the app, not JSON keys (transient: Gson
 * neither reads nor writes them).
 */
public class BaseDataBean {

    private transient boolean isSelectBase; // UI: selected
    private transient boolean isShowBianjiBase; // UI: edit mode shows the checkbox
    /**
     * Title, subtitle and content texts start null and stay null unless the app sets them.
     */
    private transient String titleBase;
    private transient String subTitleBase;
    private transient String contentBase;
    private transient int typeBase;
    private transient int imgResourceBase; // @DrawableRes
    private transient int imgBgResourceBase; // @DrawableRes
    /**
     * urlBase is unrelated to DataInfoBean.url or KindInfoBean.url; those are separate fields.
     */
    private transient String urlBase;
    /**
     * idBase is a String, unlike the int ids on several subclasses.
     */
    private transient String idBase;
    /**
     * Nested beans for a grouped row; setListBase stores the given list itself, so later edits to
     * that list show here.
     */
    private transient ArrayList<BaseDataBean> listBase = new ArrayList<>();
    private transient int spanCountBase; // GridLayoutManager span size

    public boolean isSelectBase() {
        return isSelectBase;
    }

    /**
     * Reads the same field as isSelectBase, giving the flag both getter forms.
     */
    public boolean getSelectBase() {
        return isSelectBase;
    }

    /**
     * Only changes the flag; redrawing the row is up to the caller.
     */
    public void setSelectBase(boolean selectBase) {
        this.isSelectBase = selectBase;
    }

    public boolean isShowBianjiBase() {
        return isShowBianjiBase;
    }

    /**
     * Same field as isShowBianjiBase.
     */
    public boolean getShowBianjiBase() {
        return isShowBianjiBase;
    }

    public void setShowBianjiBase(boolean showBianjiBase) {
        this.isShowBianjiBase = showBianjiBase;
    }

    public String getTitleBase() {
        return titleBase;
    }

    public void setTitleBase(String titleBase) {
        this.titleBase = titleBase;
    }

    public String getSubTitleBase() {
        return subTitleBase;
    }

    public void setSubTitleBase(String subTitleBase) {
        this.subTitleBase = subTitleBase;
    }

    public String getContentBase() {
        return contentBase;
    }

    public void setContentBase(String contentBase) {
        this.contentBase = contentBase;
    }

    public int getTypeBase() {
        return typeBase;
    }

    public void setTypeBase(int typeBase) {
        this.typeBase = typeBase;
    }

    public int getImgResourceBase() {
        return imgResourceBase;
    }

    public void setImgResourceBase(int imgResourceBase) {
        this.imgResourceBase = imgResourceBase;
    }

    public int getImgBgResourceBase() {
        return imgBgResourceBase;
    }

    public void setImgBgResourceBase(int imgBgResourceBase) {
        this.imgBgResourceBase = imgBgResourceBase;
    }

    public String getUrlBase() {
        return urlBase;
    }

    public void setUrlBase(String urlBase) {
        this.urlBase = urlBase;
    }

    public String getIdBase() {
        return idBase;
    }

    public void setIdBase(String idBase) {
        this.idBase = idBase;
    }

    public ArrayList<BaseDataBean> getListBase() {
        return listBase;
    }

    public void setListBase(ArrayList<BaseDataBean> listBase) {
        this.listBase = listBase;
    }

    public int getSpanCountBase() {
        return spanCountBase;
    }

    public void setSpanCountBase(int spanCountBase) {
        this.spanCountBase = spanCountBase;
    }
}
