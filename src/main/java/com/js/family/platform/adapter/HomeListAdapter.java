/*
 * Binds the parent home feed, in which each FeedCard is either a title card or a part card. A
 * title card shows the parent's avatar, the child's name and the latest notice. A part card's
 * layout is chosen by its templateId. Both kinds share one row layout and switch groups on or off
 * per card, so each branch must set every group it uses. Remote pictures load through
 * ImageLoader.loadImage with an ImageLoadCallback that stores the bitmap on the FeedCard, and
 * later binds reuse that bitmap. The callback draws only if the view's tag still equals its
 * position, which getItemView sets at the start of every bind.
 */
package com.js.family.platform.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.family.platform.R;
import com.js.family.platform.activity.person.PushMsgActivity;
import com.js.family.platform.b.a.model.FeedCard;
import com.js.family.platform.b.a.model.ChildSummary;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.DateFormats;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.view.CircleImageView;

import java.util.ArrayList;

/**
 * 家长首页listview适配器
 */
public class HomeListAdapter extends BaseListAdapter<FeedCard> {
    /**
     * Shared singleton loader for the avatar, advertisement and book pictures.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * This is the list that getCount, getItemView and getItems all read. It is the list given to
     * the base class unless that was null, in which case this adapter uses its own empty list.
     */
    private ArrayList<FeedCard> items2;
    /**
     * Supplies the title card's avatar URL and child name. It is dereferenced there, so it must be
     * non-null whenever a title card is present.
     */
    private ChildSummary parentInfo;

    public HomeListAdapter(Context context, ArrayList<FeedCard> items,ChildSummary parentInfo) {
        super(context, items);
        items2 = items;
        this.parentInfo = parentInfo;
        if (items == null) {
            items2 = new ArrayList<FeedCard>();
        }
    }

    @Override
    public View getItemView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // Inflates once per new row, runs adjustViewTree on its root and caches every view of both
        // card layouts in the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_fr_home_list_item, null);

            holder.root = (LinearLayout) view.findViewById(R.id.item_fr_home_ll_root);
            ScreenAdapter.adjustViewTree(holder.root);
            holder.titleGroup = (RelativeLayout) view.findViewById(R.id.item_fr_home_rl_title_group);
            holder.headImg = (CircleImageView) view.findViewById(R.id.item_fr_home_iv_head_img);
            holder.childName = (TextView) view.findViewById(R.id.item_fr_home_tv_child_name);
            holder.msgGroup = (RelativeLayout) view.findViewById(R.id.item_fr_home_rl_msg_group);
            holder.msgImg = (ImageView) view.findViewById(R.id.item_fr_home_iv_msg_img);
            holder.msgTitle = (TextView) view.findViewById(R.id.item_fr_home_tv_msg_title);
            holder.msgTime = (TextView) view.findViewById(R.id.item_fr_home_tv_msg_time);
            holder.msgRedPot = (TextView) view.findViewById(R.id.item_fr_home_iv_msg_red_pot);
            holder.msgContent = (TextView) view.findViewById(R.id.item_fr_home_tv_msg_content);
            holder.itemGroup = (LinearLayout) view.findViewById(R.id.item_fr_home_ll_item_group);
            holder.partTitleGroup = (RelativeLayout) view.findViewById(R.id.item_fr_home_rl_part_title_group);
            holder.partTitleImg = (ImageView) view.findViewById(R.id.item_fr_home_iv_part_title_img);
            holder.partTitle = (TextView) view.findViewById(R.id.item_fr_home_tv_part_title);
            holder.partTitleTime = (TextView) view.findViewById(R.id.item_fr_home_tv_part_title_time);
            holder.partChangeImg = (ImageView) view.findViewById(R.id.item_fr_home_iv_part_change);
            holder.partRedPot = (TextView) view.findViewById(R.id.item_fr_home_iv_red_pot);
            holder.partAdImgGroup = (RelativeLayout) view.findViewById(R.id.item_fr_home_iv_part_ad_img_group);
            holder.partAdImg = (ImageView) view.findViewById(R.id.item_fr_home_iv_part_ad_img);
            holder.pinduImgGroup = (RelativeLayout) view.findViewById(R.id.item_fr_home_rl_pindu_img_group);
            holder.pinduImg = (ImageView) view.findViewById(R.id.item_fr_home_iv_pindu_img);
            holder.pinduName = (TextView) view.findViewById(R.id.item_fr_home_tv_pindu_name);
            holder.partContent = (TextView) view.findViewById(R.id.item_fr_home_tv_part_content);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Each picture view keeps the row it shows, so a load that ends after a recycle is not drawn.
        holder.headImg.setTag(position);
        holder.partAdImg.setTag(position);
        holder.pinduImg.setTag(position);
        // Each branch hides the other branch's group, so a recycled row never shows both layouts.
        if (items2.get(position).isTitleItem()) {
            holder.itemGroup.setVisibility(View.GONE);
            holder.titleGroup.setVisibility(View.VISIBLE);

            String url = parentInfo.getAvatarUrl();
            // A bitmap stored on the card by an earlier load is used before the URL, so scrolling
            // back does not load the same avatar again. With neither a bitmap nor a URL, the
            // default avatar is set.
            Bitmap headImg = items2.get(position).getBitmap();
            if (headImg == null) {
                if (AppUtils.isNullOrEmpty(url)) {
                    holder.headImg.setImageResource(R.drawable.me_toux);
                } else {
                    imageLoader.loadImage(url, new ImageLoadCallback(holder.headImg, position));
                }
            } else{
                holder.headImg.setImageBitmap(headImg);
            }
            String childName = parentInfo.getName();
            // An empty name gives the placeholder 学生姓名. Otherwise 的家长 is appended, so a name X
            // shows as X的家长.
            if (AppUtils.isNullOrEmpty(childName)) {
                childName = "学生姓名";
            } else {
                childName = childName + "的家长";
            }
            holder.childName.setText(childName);

            String thumbnailTitle = items2.get(position).getTitle();
            String logoUrl = items2.get(position).getLogoUrl();
            if (AppUtils.isNullOrEmpty(thumbnailTitle)) {
                thumbnailTitle = "消息通知";
            }
            holder.msgTitle.setText(thumbnailTitle);
            // The notice logo URL goes to displayImage, with icon_home_title_tongzhi as the
            // fallback.
            AppUtils.displayImage(logoUrl, holder.msgImg, imageLoader, R.drawable.icon_home_title_tongzhi);

            String timeStr = items2.get(position).getTime();
            // The time is formatted before the empty check, so an empty result from
            // formatShortDateTime also shows as blank.
            timeStr = DateFormats.formatShortDateTime(timeStr);
            if (AppUtils.isNullOrEmpty(timeStr)) {
                timeStr = "";
            }
            holder.msgTime.setText(timeStr);

            String msgContent = items2.get(position).getContent();
            if (AppUtils.isNullOrEmpty(msgContent)) {
                msgContent = "暂无通知消息";
            }
            holder.msgContent.setText(msgContent);

            int redInt = items2.get(position).getUnreadCount();
            // A zero or negative unread count hides the badge. A positive count shows whatever
            // text AppUtils.formatBadgeCount returns.
            if (redInt <= 0) {
                holder.msgRedPot.setVisibility(View.GONE);
            } else {
                holder.msgRedPot.setVisibility(View.VISIBLE);
                String redInfo = AppUtils.formatBadgeCount(redInt);
                holder.msgRedPot.setText(redInfo);
            }

            holder.msgGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PushMsgActivity.class);
                    intent.putExtra("pagefrom", "personfragment");
                    // CLEAR_TOP together with SINGLE_TOP reuses an existing PushMsgActivity in the
                    // task and removes the activities above it, instead of stacking a new copy.
                    // The pagefrom extra tells it where the call came from.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                }
            });
        } else {
            int redInt = items2.get(position).getUnreadCount();
            holder.itemGroup.setVisibility(View.VISIBLE);
            holder.titleGroup.setVisibility(View.GONE);
            if (redInt <= 0) {
                holder.partRedPot.setVisibility(View.GONE);
            } else {
                holder.partRedPot.setVisibility(View.VISIBLE);
                String redInfo = AppUtils.formatBadgeCount(redInt);
                holder.partRedPot.setText(redInfo);
            }

            // templateId chooses the visible sub-groups and sets a default title, a fallback title
            // icon and whether the time shows. After the switch, the card's own title and logo
            // take precedence over those defaults.
            int templateId = items2.get(position).getTemplateId();
            String thumbnailTitleFixed = items2.get(position).getTitle();
            String logoUrlFixed = items2.get(position).getLogoUrl();
            String msgContentFixed =  items2.get(position).getContent();

            String thumbnailTitle = "";
            int titleIconId = 0;
            boolean isShowTime = false;
            switch (templateId) {
                case 1:   //作业动态
                    holder.partTitleGroup.setVisibility(View.GONE);
                    holder.partAdImgGroup.setVisibility(View.VISIBLE);
                    holder.pinduImgGroup.setVisibility(View.GONE);
                    holder.partContent.setVisibility(View.GONE);

                    String adImgUrl = items2.get(position).getImageUrl();
                    Bitmap bitAds = items2.get(position).getBitmap();
                    // The default picture is set before the branch, so a recycled view shows it
                    // rather than another row's image while a remote load is pending.
                    holder.partAdImg.setImageResource(R.drawable.pic_home_work);
                    if (bitAds == null) {
                        if (AppUtils.isNullOrEmpty(adImgUrl)) {
                            holder.partAdImg.setImageResource(R.drawable.pic_home_work);
                        } else {
                            imageLoader.loadImage(adImgUrl, new ImageLoadCallback(holder.partAdImg, position));
                        }
                    }else {
                        holder.partAdImg.setImageBitmap(bitAds);
                    }
                    isShowTime = true;
                    titleIconId = R.drawable.icon_home_title_zuoye;
                    thumbnailTitle = "作业动态";
                    break;
                case 2:   //自主检测
                    thumbnailTitle = "智慧英语";
                    titleIconId = R.drawable.icon_home_title_zizhu;
                    holder.partTitleGroup.setVisibility(View.GONE);
                    holder.partAdImgGroup.setVisibility(View.VISIBLE);
                    holder.pinduImgGroup.setVisibility(View.GONE);
                    holder.partContent.setVisibility(View.GONE);

                    String englishImgUrl = items2.get(position).getImageUrl();
                    // This case does not read the card's stored bitmap, so every bind with a URL
                    // starts a new load.
                    holder.partAdImg.setImageResource(R.drawable.pic_home_english);
                    if (AppUtils.isNullOrEmpty(englishImgUrl)) {
                        holder.partAdImg.setImageResource(R.drawable.pic_home_english);
                    } else {
                        imageLoader.loadImage(englishImgUrl, new ImageLoadCallback(holder.partAdImg, position));
                    }
                    isShowTime = false;
                    break;
                // Cases 3 and 4 show no sub-group, an empty default title and the time. With
                // titleIconId 0 there is no fallback icon for the title image.
                case 3:
                    holder.partTitleGroup.setVisibility(View.GONE);
                    holder.partAdImgGroup.setVisibility(View.GONE);
                    holder.pinduImgGroup.setVisibility(View.GONE);
                    holder.partContent.setVisibility(View.GONE);
                    isShowTime = true;
                    thumbnailTitle = "";
                    titleIconId = 0;
                    break;
                case 4:
                    holder.partTitleGroup.setVisibility(View.GONE);
                    holder.partAdImgGroup.setVisibility(View.GONE);
                    holder.pinduImgGroup.setVisibility(View.GONE);
                    holder.partContent.setVisibility(View.GONE);
                    isShowTime = true;
                    thumbnailTitle = "";
                    titleIconId = 0;
                    break;
                case 5:   //博文动态
                    // Blog cards show the title bar and the content text. Empty content is shown
                    // as 暂无博客信息.
                    holder.partTitleGroup.setVisibility(View.VISIBLE);
                    holder.partAdImgGroup.setVisibility(View.GONE);
                    holder.pinduImgGroup.setVisibility(View.GONE);
                    holder.partContent.setVisibility(View.VISIBLE);

                    if (AppUtils.isNullOrEmpty(msgContentFixed)) {
                        msgContentFixed = "暂无博客信息";
                    }
                    holder.partContent.setText(msgContentFixed);
                    isShowTime = true;
                    titleIconId = R.drawable.icon_home_title_bowen;
                    thumbnailTitle = "博文动态";
                    break;
                case 6:   //图书
                    holder.partTitleGroup.setVisibility(View.VISIBLE);
                    holder.partAdImgGroup.setVisibility(View.GONE);
                    holder.pinduImgGroup.setVisibility(View.VISIBLE);
                    holder.partContent.setVisibility(View.VISIBLE);

                    if (AppUtils.isNullOrEmpty(msgContentFixed)) {
                        msgContentFixed = "暂无图书推荐信息";
                        // The default book picture is set here only for empty content. The stored
                        // bitmap or the URL below can still replace it.
                        holder.pinduImg.setImageResource(R.drawable.home_pindu_img_default);
                    }
                    holder.partContent.setText(msgContentFixed);

                    String pinduImgUrl = items2.get(position).getImageUrl();
                    Bitmap bitmap = items2.get(position).getBitmap();
                    if (bitmap == null) {
                        if (AppUtils.isNullOrEmpty(pinduImgUrl)) {
                            holder.pinduImg.setImageResource(R.drawable.home_pindu_img_default);
                        } else {
                            imageLoader.loadImage(pinduImgUrl, new ImageLoadCallback(holder.pinduImg, position));
                        }
                    } else {
                        holder.pinduImg.setImageBitmap(bitmap);
                    }

                    String bookName = items2.get(position).getBookName();
                    // Cleared when empty, so a recycled row does not keep another card's book
                    // name.
                    if (!AppUtils.isNullOrEmpty(bookName)) {
                        holder.pinduName.setText(bookName);
                    } else {
                        holder.pinduName.setText("");
                    }
                    isShowTime = true;
                    titleIconId = R.drawable.icon_home_title_pindu;
                    thumbnailTitle = "品读悦享";
                    break;
                // Any templateId other than 1 to 6 hides every sub-group and shows 学生动态 with the
                // homework icon and no time.
                default:
                    holder.partTitleGroup.setVisibility(View.GONE);
                    holder.partAdImgGroup.setVisibility(View.GONE);
                    holder.pinduImgGroup.setVisibility(View.GONE);
                    holder.partContent.setVisibility(View.GONE);
                    titleIconId = R.drawable.icon_home_title_zuoye;
                    thumbnailTitle = "学生动态";
                    isShowTime = false;
                    break;
            }
            // For example, templateId 5 with an empty card title shows 博文动态, and with the title T
            // it shows T.
            if (!AppUtils.isNullOrEmpty(thumbnailTitleFixed)) {
                thumbnailTitle = thumbnailTitleFixed;
            }
            holder.partTitle.setText(thumbnailTitle);
            // The card's logo URL is loaded into the title image, with the template's icon as the
            // fallback.
            AppUtils.displayImage(logoUrlFixed, holder.partTitleImg, imageLoader, titleIconId);
            if (isShowTime) {
                holder.partTitleTime.setVisibility(View.VISIBLE);
                String date = items2.get(position).getTime();
                // No empty check follows here, so whatever formatShortDateTime returns is shown.
                date = DateFormats.formatShortDateTime(date);
                holder.partTitleTime.setText(date);
            } else {
                holder.partTitleTime.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Returns the field itself, so callers that change it see those changes after
     * notifyDataSetChanged.
     */
    public ArrayList<FeedCard> getItems() {
        return items2;
    }

    /**
     * Holds the views of both the title layout and the part layout, so a recycled row can switch
     * card type without new lookups.
     */
    class ViewHolder {
        LinearLayout root;
        RelativeLayout titleGroup;
        CircleImageView headImg;
        TextView childName;
        RelativeLayout msgGroup;
        ImageView msgImg;
        TextView msgTitle;
        TextView msgTime;
        TextView msgRedPot;
        TextView msgContent;
        LinearLayout itemGroup;
        RelativeLayout partTitleGroup;
        ImageView partTitleImg;
        TextView partTitle;
        TextView partTitleTime;
        ImageView partChangeImg;
        TextView partRedPot;
        RelativeLayout partAdImgGroup;
        ImageView partAdImg;
        RelativeLayout pinduImgGroup;
        ImageView pinduImg;
        TextView pinduName;
        TextView partContent;
    }

    @Override
    public int getCount() {
        // Counts items2, the same list getItemView indexes by position.
        return items2.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Created for each load request and tied to one view and to the row position the request was
     * made for.
     */
    class ImageLoadCallback implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
        private ImageView imageView;
        private int position;
        public ImageLoadCallback(ImageView imageView, int position){
            this.imageView = imageView;
            this.position = position;
        }

        @Override
        public void onLoadingStarted(String s, View view) {

        }

        /**
         * A failed load changes nothing: the view keeps the image set at bind time, and the card
         * stores no bitmap, so the next bind tries the URL again.
         */
        @Override
        public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason reason) {

        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            // The bitmap is stored on the card even if the view has moved to another row, so the
            // next bind of this row draws it without loading.
            items2.get(position).setBitmap(bitmap);
            // For example, a load for row 3 that finishes after the view was rebound to row 9
            // finds tag 9 and only updates card 3.
            if (Integer.valueOf(position).equals(this.imageView.getTag())) {
                this.imageView.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    }
}
