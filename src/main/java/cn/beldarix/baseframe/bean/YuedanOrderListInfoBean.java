package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;
import cn.beldarix.baseframe.basebean.PersonInfoBean;
import java.util.ArrayList;
import java.util.List;

/**
 * An order (date order or takeaway).
 */
public class YuedanOrderListInfoBean extends BaseDataBean {

    private String id;
    private int status;
    private int shopId;
    private PersonInfoBean authorInfo;
    private ShopDetailInfoBeanBusiness shopInfo;
    private OrderInfoBean orderInfo;
    private AddressListBean orderReceiverAddressInfo;
    private List<PersonInfoBean> orderUserList;
    private ArrayList<ShopKindGoodInfoBeanBusiness.GoodsListBean> itemList;
    private String buyerRemark;
    private long createTime;
    private long endTime;
    private int isAlreadyReceive;
    private int isCanCancel;
    private double orderSum;
    private double actualPaymentSum;
    private double orderTotalAmount;
    private int tablewareNum;
    private int paymentType;
    private int paymentStatus;
    private String shopIndex; // pickup number

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public PersonInfoBean getAuthorInfo() {
        return authorInfo;
    }

    public void setAuthorInfo(PersonInfoBean authorInfo) {
        this.authorInfo = authorInfo;
    }

    public ShopDetailInfoBeanBusiness getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(ShopDetailInfoBeanBusiness shopInfo) {
        this.shopInfo = shopInfo;
    }

    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
    }

    public AddressListBean getOrderReceiverAddressInfo() {
        return orderReceiverAddressInfo;
    }

    public void setOrderReceiverAddressInfo(AddressListBean orderReceiverAddressInfo) {
        this.orderReceiverAddressInfo = orderReceiverAddressInfo;
    }

    public List<PersonInfoBean> getOrderUserList() {
        return orderUserList;
    }

    public void setOrderUserList(List<PersonInfoBean> orderUserList) {
        this.orderUserList = orderUserList;
    }

    public ArrayList<ShopKindGoodInfoBeanBusiness.GoodsListBean> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<ShopKindGoodInfoBeanBusiness.GoodsListBean> itemList) {
        this.itemList = itemList;
    }

    public String getBuyerRemark() {
        return buyerRemark;
    }

    public void setBuyerRemark(String buyerRemark) {
        this.buyerRemark = buyerRemark;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getIsAlreadyReceive() {
        return isAlreadyReceive;
    }

    public void setIsAlreadyReceive(int isAlreadyReceive) {
        this.isAlreadyReceive = isAlreadyReceive;
    }

    public int getIsCanCancel() {
        return isCanCancel;
    }

    public void setIsCanCancel(int isCanCancel) {
        this.isCanCancel = isCanCancel;
    }

    public double getOrderSum() {
        return orderSum;
    }

    public void setOrderSum(double orderSum) {
        this.orderSum = orderSum;
    }

    public double getActualPaymentSum() {
        return actualPaymentSum;
    }

    public void setActualPaymentSum(double actualPaymentSum) {
        this.actualPaymentSum = actualPaymentSum;
    }

    public double getOrderTotalAmount() {
        return orderTotalAmount;
    }

    public void setOrderTotalAmount(double orderTotalAmount) {
        this.orderTotalAmount = orderTotalAmount;
    }

    public int getTablewareNum() {
        return tablewareNum;
    }

    public void setTablewareNum(int tablewareNum) {
        this.tablewareNum = tablewareNum;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getShopIndex() {
        return shopIndex;
    }

    public void setShopIndex(String shopIndex) {
        this.shopIndex = shopIndex;
    }

    public static class OrderInfoBean {

        private String name;
        private String phone;
        private String address;
        private double lat;
        private double lon;
        private String businessPhoto;
        private String peopleNum;
        private String peopleDemand;
        private String startTimeStr;
        private String endTimeStr;
        private double cost;
        private String corporateName;
        private String positionName;
        private String academicRequirements;
        private String salary;
        private String mature;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }

        public String getBusinessPhoto() {
            return businessPhoto;
        }

        public void setBusinessPhoto(String businessPhoto) {
            this.businessPhoto = businessPhoto;
        }

        public String getPeopleNum() {
            return peopleNum;
        }

        public void setPeopleNum(String peopleNum) {
            this.peopleNum = peopleNum;
        }

        public String getPeopleDemand() {
            return peopleDemand;
        }

        public void setPeopleDemand(String peopleDemand) {
            this.peopleDemand = peopleDemand;
        }

        public String getStartTimeStr() {
            return startTimeStr;
        }

        public void setStartTimeStr(String startTimeStr) {
            this.startTimeStr = startTimeStr;
        }

        public String getEndTimeStr() {
            return endTimeStr;
        }

        public void setEndTimeStr(String endTimeStr) {
            this.endTimeStr = endTimeStr;
        }

        public double getCost() {
            return cost;
        }

        public void setCost(double cost) {
            this.cost = cost;
        }

        public String getCorporateName() {
            return corporateName;
        }

        public void setCorporateName(String corporateName) {
            this.corporateName = corporateName;
        }

        public String getPositionName() {
            return positionName;
        }

        public void setPositionName(String positionName) {
            this.positionName = positionName;
        }

        public String getAcademicRequirements() {
            return academicRequirements;
        }

        public void setAcademicRequirements(String academicRequirements) {
            this.academicRequirements = academicRequirements;
        }

        public String getSalary() {
            return salary;
        }

        public void setSalary(String salary) {
            this.salary = salary;
        }

        public String getMature() {
            return mature;
        }

        public void setMature(String mature) {
            this.mature = mature;
        }
    }
}
