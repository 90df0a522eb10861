/*
 * Binds a SpokenResult to an expandable list: each unit becomes a group row with title, score and
 * a play/stop button, and each of its recordings becomes a child row with an HTML title and a
 * score. playStates holds one flag per unit and picks the stop or play drawable for that unit's
 * button. A button tap stores the group in playingPosition and passes the button, the group's
 * current flag and its position to the OnPlayClickListener. The player then calls onPlayStart or
 * onPlayStop, which set the flag at playingPosition and redraw the list.
 */
package com.js.family.platform.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.family.platform.R;
import com.js.family.platform.b.a.result.SpokenResult;
import com.js.family.platform.callback.PlayStateListener;
import com.js.family.platform.util.ScreenAdapter;

import java.util.ArrayList;
import java.util.List;

public class SpokenAdapter extends BaseExpandableListAdapter implements PlayStateListener {

	private Context context;
	/**
	 * Group whose play button was tapped last; onPlayStart and onPlayStop write to this slot, and
	 * it is 0 until the first tap.
	 */
	private int playingPosition;
	/**
	 * One flag per unit, all created false in the constructor, so its size is the unit count at
	 * construction; true shows the stop drawable.
	 */
	private List<Boolean> playStates = new ArrayList<Boolean>();
	private SpokenResult data;

	/**
	 * The button handler calls this without a null check, so it has to be set before any play
	 * button is tapped.
	 */
	private OnPlayClickListener listener;

	public interface OnPlayClickListener {
		/**
		 * isPlaying is the group's flag before the tap, so true means a tap on a playing unit;
		 * checkedPosition is the group index read from the button tag.
		 */
		void onPlayClick(View contentView, boolean isPlaying, int checkedPosition);
	}

	public SpokenAdapter(Context context, SpokenResult data) {
		this.context = context;
		this.data = data;
		for (int i = 0; i < data.getUnits().size(); i++) {
			playStates.add(false);
		}
	}

	public void resetPlayStates() {
		for (int i = 0; i < data.getUnits().size(); i++) {
			playStates.set(i, false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Leaves at most one flag true and does not redraw: with four units, setPlaying(2, true) gives
	 * false, false, true, false, while a position outside 0..3 clears them all. Views change on
	 * the next notifyDataSetChanged.
	 */
	public void setPlaying(int position, boolean playing) {
		for (int i = 0; i < data.getUnits().size(); i++) {
			if (i == position) {
				playStates.set(i, playing);
			}
			else {
				playStates.set(i, false);
			}
		}
	}

	public void setOnPlayClickListener(OnPlayClickListener listener) {
		this.listener = listener;
	}

	/**
	 * One holder type serves both row kinds: group rows fill groupRoot, unit, score and
	 * playButton, and child rows fill childRoot, content and childScore.
	 */
	class SpokenViewHolder {

		RelativeLayout groupRoot;
		RelativeLayout childRoot;
		TextView content;
		TextView unit;
		TextView score;
		TextView childScore;
		TextView playButton;

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.getUnits().get(groupPosition).getRecordings().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		SpokenViewHolder childHolder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.work_spoken_expandable_child, null);
			childHolder = new SpokenViewHolder();

			childHolder.childRoot = (RelativeLayout) view.findViewById(R.id.work_spoken_expandable_child_root);
			// The layout is scaled only when the row is first inflated; recycled rows skip this.
			ScreenAdapter.adjustViewTree(childHolder.childRoot);

			childHolder.content = (TextView) view.findViewById(R.id.work_spoken_details_expandable_child_tv);
			childHolder.childScore = (TextView) view.findViewById(R.id.work_spoken_details_expandable_child_score);
			view.setTag(childHolder);

		}
		else {
			childHolder = (SpokenViewHolder) view.getTag();
		}
		// The recording title is parsed as HTML, so its markup is rendered instead of shown as
		// text.
		childHolder.content.setText(Html.fromHtml(data.getUnits().get(groupPosition).getRecordings().get(childPosition).getTitle()));
		childHolder.childScore.setText(data.getUnits().get(groupPosition).getRecordings().get(childPosition).getScore());
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return data.getUnits().get(groupPosition).getRecordings().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data.getUnits().get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return data.getUnits().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		SpokenViewHolder groupHolder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.work_spoken_expandable_group, null);
			groupHolder = new SpokenViewHolder();
			groupHolder.groupRoot = (RelativeLayout) view.findViewById(R.id.work_spoken_expandable_group_root);
			ScreenAdapter.adjustViewTree(groupHolder.groupRoot);
			groupHolder.unit = (TextView) view.findViewById(R.id.work_spoken_details_expandable_group_tv_unit);
			groupHolder.score = (TextView) view.findViewById(R.id.work_spoken_details_expandable_group_tv_score);
			groupHolder.playButton = (TextView) view.findViewById(R.id.work_spoken_details_expandable_group_suona);

			view.setTag(groupHolder);
		}
		else {
			groupHolder = (SpokenViewHolder) view.getTag();
		}
		groupHolder.unit.setText(data.getUnits().get(groupPosition).getTitle());
		groupHolder.score.setText(data.getUnits().get(groupPosition).getScore());

		// The tag carries the position of the group this row shows now, since a recycled button
		// may have shown another group before.
		groupHolder.playButton.setTag(groupPosition);
		if (playStates.get(groupPosition)) {
			groupHolder.playButton.setBackgroundResource(R.drawable.stop);
		}
		else {
			groupHolder.playButton.setBackgroundResource(R.drawable.play);
		}
		groupHolder.playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Stored before the listener runs, so a start or stop callback fired during
				// onPlayClick already hits this group's flag.
				playingPosition = groupPosition;
				int tag = (Integer) view.getTag();

				listener.onPlayClick(view, playStates.get(tag), (Integer) view.getTag());
			}
		});

		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onPlayStart() {
		// The redraw is needed because setting the flag alone leaves the button drawable
		// unchanged.
		playStates.set(playingPosition, true);
		notifyDataSetChanged();
	}

	@Override
	public void onPlayStop() {
		playStates.set(playingPosition, false);
		notifyDataSetChanged();
	}
}
