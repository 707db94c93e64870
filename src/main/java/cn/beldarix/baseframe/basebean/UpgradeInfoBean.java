/*
 * Update info with softType, a version string, a download link, a description and a forced-update
 * flag, all plain storage.
 */
package cn.beldarix.baseframe.basebean;

public class UpgradeInfoBean extends BaseDataBean {

    private int softType; // version code
    /**
     * version is the text form, kept apart from the int softType; nothing here keeps them
     * consistent.
     */
    private String version;
    private String downloadUrl;
    private String description;
    /**
     * isForceUpdating defaults to false when absent; its getter is isForceUpdating() and its
     * setter setForceUpdating().
     */
    private boolean isForceUpdating;

    public int getSoftType() {
        return softType;
    }

    public void setSoftType(int softType) {
        this.softType = softType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isForceUpdating() {
        return isForceUpdating;
    }

    public void setForceUpdating(boolean forceUpdating) {
        this.isForceUpdating = forceUpdating;
    }
}
