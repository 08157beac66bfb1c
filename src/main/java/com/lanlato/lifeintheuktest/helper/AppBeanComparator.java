/*
 * Returns a copy of an app list ordered by ascending sequence ID, leaving the caller's list in its
 * original order.
 */
package com.lanlato.lifeintheuktest.helper;

import com.lanlato.lifeintheuktest.bean.MyAppBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppBeanComparator {

    public static List<MyAppBean> sortAppList(List<MyAppBean> appList){

        // Using Collections.sort
        List<MyAppBean> sortedAppList = new ArrayList<>(appList);
        // Sorting the copy rather than appList is what keeps the input untouched; a null appList
        // throws in the ArrayList copy constructor before sorting starts.
        Collections.sort(sortedAppList, new Comparator<MyAppBean>() {
            public int compare(MyAppBean app1, MyAppBean app2)
            {
                int app1SequenceId = app1.getSequenceId();
                int app2SequenceId = app2.getSequenceId();
                // A negative result puts app1 first, e.g. IDs 3 and 7 give -4, so ID 3 comes
                // before 7.
                return app1SequenceId - app2SequenceId;
            }
        });
        return sortedAppList;
    }
}
