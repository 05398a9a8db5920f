/*
 * Orders ReportBeans by orderKey from highest to lowest, treating equal keys as equal.
 */
package com.gallarel.portal.gmatrix;

import java.util.Comparator;

class ReportBeanComparator implements Comparator<ReportBean> {
    @Override
    public int compare(ReportBean o1, ReportBean o2) {
        int orderKey1 = o1.getOrderKey();
        int orderKey2 = o2.getOrderKey();
        return orderKey1 > orderKey2 ? -1 : orderKey1 < orderKey2 ? 1 : 0;
    }
}
