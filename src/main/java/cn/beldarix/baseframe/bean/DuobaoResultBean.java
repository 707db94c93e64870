/*
 * Returns a draw's outcome as a list of won prizes together with the wallet state, reusing the
 * wallet type from PersonInfoBean. Each PropListBean row links a pool id and a prop id to the
 * prop's name, image url, the amount won and an int objectType. The list is stored and returned by
 * reference, and every field reads 0 or null until set.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;
import cn.beldarix.baseframe.basebean.PersonInfoBean;
import java.util.List;

/**
 * What a draw won.
 */
public class DuobaoResultBean extends BaseDataBean {

    private List<PropListBean> propList;
    private PersonInfoBean.WalletInfoBean walletInfo;

    public List<PropListBean> getPropList() {
        return propList;
    }

    public void setPropList(List<PropListBean> propList) {
        this.propList = propList;
    }

    public PersonInfoBean.WalletInfoBean getWalletInfo() {
        return walletInfo;
    }

    public void setWalletInfo(PersonInfoBean.WalletInfoBean walletInfo) {
        this.walletInfo = walletInfo;
    }

    /**
     * One won prize; winningAmount and objectType are plain ints with no range check, so zero or
     * negative values pass through unchanged and objectType is not interpreted here.
     */
    public static class PropListBean extends BaseDataBean {

        private int drawPoolId;
        private int propId;
        private String propName;
        private String propUrl;
        private int winningAmount;
        private int objectType;

        public int getDrawPoolId() {
            return drawPoolId;
        }

        public void setDrawPoolId(int drawPoolId) {
            this.drawPoolId = drawPoolId;
        }

        public int getPropId() {
            return propId;
        }

        public void setPropId(int propId) {
            this.propId = propId;
        }

        public String getPropName() {
            return propName;
        }

        public void setPropName(String propName) {
            this.propName = propName;
        }

        public String getPropUrl() {
            return propUrl;
        }

        public void setPropUrl(String propUrl) {
            this.propUrl = propUrl;
        }

        public int getWinningAmount() {
            return winningAmount;
        }

        public void setWinningAmount(int winningAmount) {
            this.winningAmount = winningAmount;
        }

        public int getObjectType() {
            return objectType;
        }

        public void setObjectType(int objectType) {
            this.objectType = objectType;
        }
    }
}
