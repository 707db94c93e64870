package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

/**
 * A notice.
 */
public class NotifyListInfoBean extends BaseDataBean {

}
