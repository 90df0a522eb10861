package com.js.family.platform.util;

import com.js.family.platform.b.a.model.Contact;
import com.js.family.platform.model.SubjectGroup;

import java.util.ArrayList;
import java.util.List;

public class GroupHelper {

    // Groups items whose titles normalize to the same date, keeping the original order.
    public static List<SubjectGroup> groupItems(List<Contact> list) {
        List<Contact> contactList = new ArrayList<Contact>();
        contactList.addAll(list);
        List<SubjectGroup> groupList = new ArrayList<SubjectGroup>();
        while (!contactList.isEmpty()) {
            SubjectGroup group = new SubjectGroup();
            Contact item = contactList.get(0);
            group.setItems(new ArrayList());
            group.getItems().add(item);
            group.setTitle(item.getEmail());
            contactList.remove(item);
            int j = 0;
            while (j < contactList.size()) {
                if (DateFormats.normalizeDate(group.getTitle()).equals(DateFormats.normalizeDate(contactList.get(j).getEmail()))) {
                    group.getItems().add(contactList.get(j));
                    // j is not advanced after a removal, because the next item has shifted into
                    // slot j.
                    contactList.remove(contactList.get(j));
                    continue;
                }
                j++;
            }
            groupList.add(group);
        }
        return groupList;
    }
}
