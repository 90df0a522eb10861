/*
 * Backs a subject picker whose first entry is a 全部学科 item with an empty first part, followed by
 * the given subjects. Each row shows only getSecondPart().
 */
package com.js.family.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.family.platform.R;
import com.js.family.platform.b.a.model.NamePair;
import com.js.family.platform.util.ScreenAdapter;

import java.util.ArrayList;
import java.util.List;

public class SubjectAdapter extends BaseAdapter {

   private List<NamePair> subjects;
   private Context context;

    public SubjectAdapter(Context context, List<NamePair> subjects) {

        this.context=context;
        // The entry is inserted at index 0 of the list passed in, so the caller's list gains it
        // too, and building twice with the same list adds it twice.
        NamePair subject = new NamePair();
        subject.setFirstPart("");
        subject.setSecondPart("全部学科");
        // A null argument becomes a new list holding only the 全部学科 entry, so getCount is 1.
        if (subjects == null) {
            subjects = new ArrayList<NamePair>();
        }
        subjects.add(0, subject);

        this.subjects = subjects;
    }

    @Override
    public int getCount() {
        return subjects.size();
    }

    @Override
    public Object getItem(int position) {
        return subjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SubjectViewHolder holder;

        if (convertView == null) {

            holder = new SubjectViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_subject, null);
            holder.root = (RelativeLayout) convertView.findViewById(R.id.item_pop_subject_rl_root);
            // Applied once per inflated row; recycled rows take the holder from the tag.
            ScreenAdapter.adjustViewTree(holder.root);
            holder.name = (TextView) convertView.findViewById(R.id.item_subject_pop_tv);

            convertView.setTag(holder);

        } else {
            holder = (SubjectViewHolder) convertView.getTag();
        }

        // Position 0 shows 全部学科, and position n shows the caller's subject at index n-1.
        holder.name.setText(subjects.get(position).getSecondPart());

        return convertView;
    }

    class SubjectViewHolder {
        RelativeLayout root;
        TextView name;
    }
}
