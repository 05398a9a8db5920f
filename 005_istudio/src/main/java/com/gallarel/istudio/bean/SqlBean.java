package com.gallarel.istudio.bean;

/**
 * SQL holder of a data set (DataSetBean.sqlBean). Callers use the type only.
 */
public class SqlBean {
}
