/*
 * Renders each question's answer as a numbered row holding a text label and a grid of file
 * thumbnails, and picks the student's answers or the correct answers according to mode. getView
 * takes the first ReportGroup of the chosen list, shows its first file's name as the label, and
 * hands all of that group's files to a FileThumbAdapter inside the row's GridView. A tap on a
 * thumbnail goes through FileClickListener. Pictures open in a dialog through showPicture; other
 * files start WorkHelpDownLoadActivity with a FileInfo built from the tapped file.
 */
package com.js.family.platform.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.family.platform.R;
import com.js.family.platform.activity.work.WorkHelpDownLoadActivity;
import com.js.family.platform.b.a.model.FileInfo;
import com.js.family.platform.b.a.model.ReportGroup;
import com.js.family.platform.b.a.model.Question;
import com.js.family.platform.b.a.model.WorkFile;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.ScreenAdapter;

import java.util.ArrayList;

public class AnswerResultAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<Question> items;
    /**
     * Mode 1 reads student answers and mode 2 reads correct answers; any other value only numbers
     * the rows.
     */
    private int mode;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    
    public AnswerResultAdapter(Context context, ArrayList<Question> items, int mode){
        this.context = context;
        this.items = items;
        this.mode = mode;
        // A null list is replaced with an empty one, so getCount returns 0 instead of throwing.
        if(null == items){
            this.items = new ArrayList<Question>();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled. The holder's views are looked up once when the row is inflated, and
        // the holder travels on the view's tag.
        if(null == convertView){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_answer_result_integrate_answer_list, null);
            
            holder.root = (LinearLayout)convertView.findViewById(R.id.item_answer_result_integrate_ll_root);
            // Layout adjustment runs only on freshly inflated rows; a recycled row keeps the
            // adjustment it already received.
            ScreenAdapter.adjustViewTree(holder.root);
            
            holder.content = (TextView)convertView.findViewById(R.id.item_answer_result_integrate_tv_content);
            holder.fileGrid = (GridView)convertView.findViewById(R.id.item_answer_result_integrate_gv_files);
            holder.position = (TextView)convertView.findViewById(R.id.item_answer_result_integrate_tv_position);
            
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        
        Question question = items.get(position);
        if(mode == 1){
            ArrayList<ReportGroup> groups = question.getStudentAnswers();
            // Row numbers start at 1, so position 2 shows "(3)".
            holder.position.setText("(" + (position + 1) + ")");
            if(null != groups && groups.size()>0){
                holder.content.setVisibility(View.VISIBLE);
                holder.fileGrid.setVisibility(View.VISIBLE);
                // Only the first group is read, and files in any later group are never shown.
                ArrayList<WorkFile> files = groups.get(0).getItems();
                if(null != files && files.size()>0){
                    String content = files.get(0).getName();
                    // The label comes from the first file's name alone. If that name is null or
                    // empty, the text view is hidden even when files exist.
                    if(AppUtils.isNullOrEmpty(content)){
                        holder.content.setVisibility(View.GONE);
                    }else{
                        holder.content.setVisibility(View.VISIBLE);
                        holder.content.setText(content);
                    }
                } else {
                    holder.content.setVisibility(View.GONE);
                }
                if(null != files && files.size()>0){
                    // The grid is hidden when there are no files, or when there is a single file
                    // with an empty path; with two or more files it is shown whatever their paths
                    // are.
                    if(files.size() == 1){
                        String url = files.get(0).getPath();
                        if(AppUtils.isNullOrEmpty(url)){
                            holder.fileGrid.setVisibility(View.GONE);
                        } else {
                            holder.fileGrid.setVisibility(View.VISIBLE);
                        }
                    }else{
                        holder.fileGrid.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.fileGrid.setVisibility(View.GONE);
                }
                // A new thumbnail adapter and listener are built on every bind because each row
                // shows its own file list. files may be null here, and both FileThumbAdapter and
                // FileClickListener turn null into an empty list.
                FileThumbAdapter thumbAdapter = new FileThumbAdapter(context, files);
                holder.fileGrid.setAdapter(thumbAdapter); 
                holder.fileGrid.setOnItemClickListener(new FileClickListener(files));
            } else {
                holder.content.setVisibility(View.GONE);
                holder.fileGrid.setVisibility(View.GONE);
            }
        }else if(mode == 2){
            // Mode 2 follows the same steps as mode 1 but reads getCorrectAnswers instead of
            // getStudentAnswers.
            ArrayList<ReportGroup> groups = question.getCorrectAnswers();
            holder.position.setText("(" + (position + 1) + ")");
            if(null != groups && groups.size()>0){
                holder.content.setVisibility(View.VISIBLE);
                holder.fileGrid.setVisibility(View.VISIBLE);
                ArrayList<WorkFile> files = groups.get(0).getItems();
                if(null != files && files.size()>0){
                    String content = files.get(0).getName();
                    if(AppUtils.isNullOrEmpty(content)){
                        holder.content.setVisibility(View.GONE);
                    }else{
                        holder.content.setVisibility(View.VISIBLE);
                        holder.content.setText(content);
                    }
                } else {
                    holder.content.setVisibility(View.GONE);
                }
                if(null != files && files.size()>0){
                    if(files.size() == 1){
                        String url = files.get(0).getPath();
                        if(AppUtils.isNullOrEmpty(url)){
                            holder.fileGrid.setVisibility(View.GONE);
                        } else {
                            holder.fileGrid.setVisibility(View.VISIBLE);
                        }
                    }else{
                        holder.fileGrid.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.fileGrid.setVisibility(View.GONE);
                }
                FileThumbAdapter thumbAdapter = new FileThumbAdapter(context, files);
                holder.fileGrid.setAdapter(thumbAdapter); 
                holder.fileGrid.setOnItemClickListener(new FileClickListener(files));
            } else {
                holder.content.setVisibility(View.GONE);
                holder.fileGrid.setVisibility(View.GONE);
            }
        }else{
            // For any other mode only the number is written; the visibility of content and
            // fileGrid is left as it was.
            holder.position.setText("(" + (position + 1) + ")");
        }
        return convertView;
    }
    
    /**
     * Builds a new dialog on each call and loads url into its image, passing
     * pic_answer_result_unpic_big to AppUtils.displayImage. A tap anywhere on the dialog's root
     * layout dismisses it.
     */
    private void showPicture(String url){
        final Dialog dialog = new Dialog(context, R.style.edit_AlertDialog_style);
        dialog.setContentView(R.layout.dialog_answer_result_picture);
        LinearLayout root = (LinearLayout)dialog.findViewById(R.id.dialog_answer_ll_root);
        ScreenAdapter.adjustViewTree(root);
        ImageView image = (ImageView)dialog.findViewById(R.id.dialog_answer_iv_picture);
        AppUtils.displayImage(url, image, imageLoader, R.drawable.pic_answer_result_unpic_big);
        root.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    
    class ViewHolder{
        private LinearLayout root;
        private TextView position;
        private TextView content;
        private GridView fileGrid;
    }
    
    /**
     * Keeps one row's file list, so a tap at grid index posi maps to files.get(posi). The row's
     * thumbnail adapter is built from the same list, so the indexes line up.
     */
    class FileClickListener implements AdapterView.OnItemClickListener {
    	private ArrayList<WorkFile> files;
    	
    	public FileClickListener(ArrayList<WorkFile> files){
    		this.files = files;
    		if(null == files){
    			this.files = new ArrayList<WorkFile>();
    		}
    	}

    	@Override
    	public void onItemClick(AdapterView<?> adapterView, View view, int posi,
    			long id) {
    		// Type 6 is shown in place as a picture; every other type, including unknown ones,
    		// goes to the download screen.
    		int type = files.get(posi).getType();
    		if(type == 6){
    			String url = files.get(posi).getPath();
    			showPicture(url);
    		}else{
    			String url = files.get(posi).getPath();
    			String name = "";
    			if(AppUtils.isNullOrEmpty(url)){
    			} else {
    			    name = url.substring(url.lastIndexOf("/") + 1);
    			}
    			Intent intent = new Intent(context,WorkHelpDownLoadActivity.class);
    			FileInfo file = new FileInfo();
    			file.setName(name);
    			file.setType(type);
    			file.setPath(url);
    			intent.putExtra("workhelp", file);
    			// The file travels under the "workhelp" key. CLEAR_TOP together with SINGLE_TOP
    			// reuses an existing WorkHelpDownLoadActivity in the task and clears the
    			// activities above it, rather than stacking a second copy.
    			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
    			context.startActivity(intent);
    		}
    	}

    }

}
