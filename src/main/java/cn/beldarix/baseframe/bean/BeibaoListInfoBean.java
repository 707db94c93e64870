/*
 * Holds one bag entry as a plain data object: the nested ObjectIdBean carries the item's id, name,
 * image url and description, and the outer bean pairs it with a count. Getters return the stored
 * reference and setters overwrite it without checks, so an unset objectId reads as null and an
 * unset count as 0.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

/**
 * An item in the user's bag.
 */
public class BeibaoListInfoBean extends BaseDataBean {

    private ObjectIdBean objectId; // the item itself, not an id
    /**
     * The setter stores any int, zero or negative included; nothing here clamps it.
     */
    private int numble; // how many are left

    public ObjectIdBean getObjectId() {
        return objectId;
    }

    public void setObjectId(ObjectIdBean objectId) {
        this.objectId = objectId;
    }

    public int getNumble() {
        return numble;
    }

    public void setNumble(int numble) {
        this.numble = numble;
    }

    /**
     * Item details nested in an entry; unlike the outer class it does not extend BaseDataBean.
     */
    public static class ObjectIdBean {

        private int id;
        private String name;
        private String url;
        private String description;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
