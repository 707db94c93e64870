package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

/**
 * Upload credentials.
 */
public class StsBean extends BaseDataBean {

}
