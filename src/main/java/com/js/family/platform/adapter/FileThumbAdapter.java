/*
 * Supplies one thumbnail cell per WorkFile, used as the GridView adapter inside
 * AnswerResultAdapter rows. A file's integer type selects a fixed icon, and type 6 instead loads
 * the file's path as an image. A null list becomes an empty one, so getCount returns 0.
 */
package com.js.family.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.family.platform.R;
import com.js.family.platform.b.a.model.WorkFile;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.ScreenAdapter;

import java.util.ArrayList;

public class FileThumbAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<WorkFile> files;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    
    public FileThumbAdapter(Context context, ArrayList<WorkFile> files){
        this.context = context;
        this.files = files;
        if(null == files){
            this.files = new ArrayList<WorkFile>();
        }
    }
    
    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int posi) {
        return files.get(posi);
    }

    @Override
    public long getItemId(int posi) {
        return posi;
    }

    @Override
    public View getView(int posi, View view, ViewGroup parent) {
        ViewHolder holder;
        if(null == view){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_answer_result_integrate_file_list, null);
            
            holder.root = (LinearLayout)view.findViewById(R.id.item_answer_result_integrate_file_root);
            // Layout adjustment runs only when the cell is first inflated.
            ScreenAdapter.adjustViewTree(holder.root);
            
            holder.thumb = (ImageView)view.findViewById(R.id.item_answer_result_integrate_file_img);
            
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        
        // Type codes 1 to 5 and 7 each pick a fixed drawable, 6 loads a picture, and any other
        // value, including 0 for an unset type, falls back to oth_large.
        int type = files.get(posi).getType();
        // A recycled cell drops the picture it showed, and any load still under way for it.
        imageLoader.cancelDisplayTask(holder.thumb);
        holder.thumb.setImageDrawable(null);
        
        switch (type) {
            case 1:
                // Icons are set as the view's background, not its image. Because the image was
                // cleared above, the background icon shows through.
                holder.thumb.setBackgroundResource(R.drawable.word_large);
                break;
            case 2:
                holder.thumb.setBackgroundResource(R.drawable.ppt_large);
                break;
            case 3:
                holder.thumb.setBackgroundResource(R.drawable.exl_large);
                break;
            case 4:
                holder.thumb.setBackgroundResource(R.drawable.pdf_large);
                break;
            case 5:
                holder.thumb.setBackgroundResource(R.drawable.vid_large);
                break;
            case 6://图片
                // Type 6 loads the file's path into the image with pic_large passed to
                // AppUtils.displayImage; this matches the type that AnswerResultAdapter opens in a
                // picture dialog.
                String url = files.get(posi).getPath();
                AppUtils.displayImage(url, holder.thumb, imageLoader, R.drawable.pic_large);
                break;
            case 7:
                holder.thumb.setBackgroundResource(R.drawable.oth_large);
                break;
            default:
            	holder.thumb.setBackgroundResource(R.drawable.oth_large);
                break;
        }
        
        return view;
    }
    
    class ViewHolder{
        private LinearLayout root;
        private ImageView thumb;
    }

}
