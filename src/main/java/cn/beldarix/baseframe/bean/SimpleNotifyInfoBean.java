package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

/**
 * A notice count.
 */
public class SimpleNotifyInfoBean extends BaseDataBean {

}
