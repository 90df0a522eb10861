/*
 * Splits work items into SubjectGroup lists by normalized creation date. Groups appear in the
 * order of their first items, and items keep their order within each group.
 */
package com.js.family.platform.util;

import com.js.family.platform.b.a.model.WorkItem;
import com.js.family.platform.model.SubjectGroup;

import java.util.ArrayList;
import java.util.List;

public class GroupHelper {

    // Groups items whose titles normalize to the same date, keeping the original order.
    public static List<SubjectGroup> groupItems(List<WorkItem> list) {
        // Works on a copy, so the caller's list is left unchanged.
        List<WorkItem> remaining = new ArrayList<WorkItem>();
        remaining.addAll(list);
        List<SubjectGroup> groupList = new ArrayList<SubjectGroup>();
        while (!remaining.isEmpty()) {
            SubjectGroup group = new SubjectGroup();
            WorkItem item = remaining.get(0);
            group.setItems(new ArrayList());
            group.getItems().add(item);
            // The title is the first item's raw createTime; the comparison below normalizes both
            // sides.
            group.setTitle(item.getCreateTime());
            remaining.remove(item);
            int j = 0;
            while (j < remaining.size()) {
                if (DateFormats.normalizeDate(group.getTitle()).equals(DateFormats.normalizeDate(remaining.get(j).getCreateTime()))) {
                    group.getItems().add(remaining.get(j));
                    remaining.remove(remaining.get(j));
                    // Removing at j moves the next item into slot j, so j is not advanced.
                    // Example: dates A, B, A give the groups [A, A] and [B].
                    continue;
                }
                j++;
            }
            groupList.add(group);
        }
        return groupList;
    }
}
