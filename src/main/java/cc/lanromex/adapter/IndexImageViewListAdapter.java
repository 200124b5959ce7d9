/*
 * Backs a home-feed list view with a mutable list of image posts, binding each row to its poster's
 * name, main image, avatar, time and counters. addItemData appends a page and refreshData replaces
 * the list; both then ask the list to rebind. getView loads the main image with a progress ring
 * and, once it arrives, overlays the post's tag markers on it. Row clicks open the detail, user or
 * login screens. The favourite toggle posts to the server, and on a success status it updates the
 * item in place and rebinds. The context is cast to BaseActivity throughout for preferences, HTTP,
 * toasts and navigation, so it must be one.
 */
package cc.lanromex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcLog;
import cc.android.lanromex.R;
import cc.lanromex.activity.BaseActivity;
import cc.lanromex.activity.ImageDetailActivity;
import cc.lanromex.activity.LoginActivity;
import cc.lanromex.activity.PersonCareActivity;
import cc.lanromex.bean.HeadBean;
import cc.lanromex.bean.IndexBean;
import cc.lanromex.bean.IntentImgBean;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.constant.ConstantUrl;
import cc.lanromex.fragment.IndexFragment;
import cc.lanromex.tag.view.TagInfo;
import cc.lanromex.tag.view.TagItemView;
import cc.lanromex.utils.ImageUtil;
import cc.lanromex.utils.LoginUtil;
import cc.lanromex.utils.TagsUtil;
import cc.lanromex.view.CircleImageView;
import cc.lanromex.view.circleprogress.DonutProgress;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页listview adapter
 */
public class IndexImageViewListAdapter extends BaseAdapter {
    /**
     * Log tag used by the favourite request callbacks.
     */
    private static final String TAG = "IndexImageViewListAdapter";

    /**
     * Caches one row's child views in the row's tag so recycled rows skip findViewById. temp is
     * the tag list for whatever image the row currently shows; it is cleared and refilled on every
     * completed load.
     */
    class ViewHolder {
        DonutProgress donut_progress;
        TagItemView index_image_item_image;
        ImageView index_image_item_image_bg;
        RelativeLayout index_image_item_rootView;
        TextView index_image_item_time;
        TextView index_image_item_name;
        TextView index_image_item_pl;
        TextView index_image_item_pl_gone;
        TextView index_image_item_sc;
        CircleImageView index_image_item_head;
        List<TagInfo> temp;
        ProgressBar progressBar;
    }

    private Context mContext;
    /**
     * The list reference passed to the constructor is kept, not copied. Both data methods and the
     * favourite callbacks mutate it in place, so the caller's list changes too.
     */
    private ArrayList<IndexBean.IndexBean1.InfoBean> indexList;

    private List<List<TagInfo>> mTagList;
    private DisplayImageOptions options;
    private DisplayImageOptions options2;
    /**
     * Source of tags, address and pageSize, read when a row opens the detail screen.
     */
    private IndexFragment indexFragment;

    public IndexImageViewListAdapter(Context mContext, IndexFragment indexFragment, ArrayList<IndexBean.IndexBean1.InfoBean> indexList, List<List<TagInfo>> arrayList) {
        this.mContext = mContext;
        this.mTagList = arrayList;
        this.indexList = indexList;
        this.indexFragment = indexFragment;

        // Options for the main post image. RGB_565 uses 2 bytes per pixel instead of 4, and
        // IN_SAMPLE_INT decodes at a reduced integer sample size. The same placeholder shows while
        // loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.index_image_load_bg)
                .showImageForEmptyUri(R.drawable.index_image_load_bg)
                .showImageOnFail(R.drawable.index_image_load_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        // Options for avatars, using the head placeholder for all three states and the default
        // bitmap config.
        options2 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.x_image_head) //resource or drawable
                .showImageForEmptyUri(R.drawable.x_image_head) //resource or drawable
                .showImageOnFail(R.drawable.x_image_head) //resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    //加载更多
    public void addItemData(ArrayList<IndexBean.IndexBean1.InfoBean> dataList) {
        // A null page leaves the list as it is but still triggers a rebind.
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                indexList.add(dataList.get(i));
            }
        }
        notifyDataSetChanged();
    }

    //下拉刷新
    public void refreshData(ArrayList<IndexBean.IndexBean1.InfoBean> dataList) {
        // A null list keeps the current rows; an empty non-null list clears them.
        if (dataList != null) {
            indexList.clear();
            for (int i = 0; i < dataList.size(); i++) {
                indexList.add(dataList.get(i));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return indexList.size();
    }

    @Override
    public Object getItem(int position) {
        return indexList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids shift when rows are added or refreshed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null root means the parent does not apply the layout_* attributes
            // of the item's root element.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.x_index_list_item, null);
            viewHolder.index_image_item_image = (TagItemView) convertView.findViewById(R.id.index_image_item_image);
            // The image view is the TagItemView's own backImage field, so image loads, click
            // handling and height sizing all target the picture underneath the tag overlay.
            viewHolder.index_image_item_image_bg = viewHolder.index_image_item_image.backImage;
            viewHolder.index_image_item_time = (TextView) convertView.findViewById(R.id.index_image_item_time);
            viewHolder.index_image_item_head = (CircleImageView) convertView.findViewById(R.id.index_image_item_head);
            viewHolder.index_image_item_name = (TextView) convertView.findViewById(R.id.index_image_item_name);
            viewHolder.index_image_item_pl = (TextView) convertView.findViewById(R.id.index_image_item_pl);
            viewHolder.index_image_item_pl_gone = (TextView) convertView.findViewById(R.id.index_image_item_pl_gone);
            viewHolder.index_image_item_sc = (TextView) convertView.findViewById(R.id.index_image_item_sc);
            viewHolder.donut_progress = (DonutProgress) convertView.findViewById(R.id.donut_progress);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            // One tag list is created per holder and reused for every position the row later
            // shows.
            viewHolder.temp = new ArrayList<TagInfo>();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The ring style is reapplied on every bind: gray unfinished and red finished strokes,
        // both 12f wide.
        viewHolder.donut_progress.setUnfinishedStrokeColor(mContext.getResources().getColor(R.color.progress_gray));
        viewHolder.donut_progress.setUnfinishedStrokeWidth(12f);//未加载完的线条颜色和线条的粗细
        viewHolder.donut_progress.setFinishedStrokeColor(mContext.getResources().getColor(R.color.progress_red));
        viewHolder.donut_progress.setFinishedStrokeWidth(12f);//已加载完的线条颜色和线条的粗细

        try {
            // Measures the trimmed name in gb2312 bytes, where a Chinese character takes 2 bytes
            // and an ASCII one takes 1. Seven Chinese characters make 14 bytes, which is over 12,
            // so the row shows the first 6 characters plus "...". Twelve ASCII letters make
            // exactly 12 bytes and are shown in full. The cut is taken from the untrimmed name.
            if (indexList.get(position).getName().trim().getBytes("gb2312").length > 12) {
                viewHolder.index_image_item_name.setText(indexList.get(position).getName().substring(0, 6) + "...");
            } else {
                viewHolder.index_image_item_name.setText(indexList.get(position).getName());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (indexList.get(position).getImage_url() != null && !indexList.get(position).getImage_url().equals("")) {
            final ViewHolder holder = viewHolder;//此处需要将viewHolder 赋值给final变量,不然在内部类中无法正常赋值 下面同理
            final IndexBean.IndexBean1.InfoBean item = indexList.get(position);// 加载完成时列表可能已刷新
            // Loads into the same ImageView the row reused, so the library replaces any load still
            // pending for that view from its previous position.
            ImageLoader.getInstance().displayImage(
                    indexList.get(position).getImage_url(),
                    viewHolder.index_image_item_image_bg,
                    options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // Hides the previous image's tags while the new one loads so they
                            // don't float over the wrong picture.
                            holder.index_image_item_image.InvisibleTag();
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // On failure or cancellation only the ring is hidden; the tags stay
                            // hidden from onLoadingStarted.
                            holder.donut_progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            holder.donut_progress.setVisibility(View.GONE);

                            holder.index_image_item_image.VisibleTag();

                            // Rebuilds the overlay from the item captured at bind time. Each
                            // position entry becomes a TagInfo through TagsUtil, using its x/y
                            // plus the post's stored width and height. The image id is set before
                            // setInfos hands over the list.
                            holder.temp.clear();
                            for (int i = 0; i < item.getPosition().size(); i++) {
                                TagInfo tagInfo = new TagInfo();
                                float y = item.getPosition().get(i).getPos_y();
                                float x = item.getPosition().get(i).getPos_x();
                                String cate_name = item.getPosition().get(i).getCate_name();
                                int w = item.getWidth();
                                int h = item.getHeight();
                                String id = item.getPosition().get(i).getId();
                                holder.temp.add(TagsUtil.setTagInfo(mContext, tagInfo, id, cate_name, x, y, w, h));

                            }
                            //设置图片id
                            holder.index_image_item_image.setImageId(item.getId());
                            holder.index_image_item_image.setInfos(holder.temp);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            holder.donut_progress.setVisibility(View.GONE);
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                            // Percent is round(100 * current / total). For example, current 512
                            // and total 2048 give 25, so the ring shows "25%". Once the value
                            // reaches 100 the ring is hidden.
                            if (Math.round(100.0f * current / total) < 100) {
                                holder.donut_progress.setVisibility(View.VISIBLE);
                            } else {
                                holder.donut_progress.setVisibility(View.GONE);
                            }
                            holder.donut_progress.setProgress(Math.round(100.0f * current / total));
                            holder.donut_progress.setTextColor(Color.parseColor("#aaE3164C"));
                            holder.donut_progress.setPrefixText(Math.round(100.0f * current / total) + "%");
                        }
                    }
            );
        } else {
            // An empty URL cancels the recycled row's old load and shows the empty image.
            ImageLoader.getInstance().displayImage(null, viewHolder.index_image_item_image_bg, options);
            // With no URL there is no load, so the tags and ring are hidden directly.
            viewHolder.index_image_item_image.InvisibleTag();
            viewHolder.donut_progress.setVisibility(View.GONE);
        }

        // A null URI shows the head placeholder, through showImageForEmptyUri, on a recycled
        // avatar view instead of the previous user's face.
        if (indexList.get(position).getHead() != null && !indexList.get(position).getHead().equals("")) {
            ImageLoader.getInstance().displayImage(
                    indexList.get(position).getHead(),
                    viewHolder.index_image_item_head,
                    options2);
        } else {
            ImageLoader.getInstance().displayImage(null, viewHolder.index_image_item_head, options2);
        }

        viewHolder.index_image_item_time.setText(indexList.get(position).getAdd_time());
        viewHolder.index_image_item_pl.setText(indexList.get(position).getComnum());
        // Compares the stored user id with the post's author. For your own post, the favourite
        // button and the left comment count are hidden and the other comment view shows the count.
        // For anyone else's post, the favourite button shows the browse_real_cnt value, which the
        // favourite callbacks raise or lower.
        if (((BaseActivity) mContext).getSharedPreferences(ConstantSP.SP_KEY_UserId).equals(indexList.get(position).getAdd_author())) {
            //隐藏底部收藏
            viewHolder.index_image_item_sc.setVisibility(View.GONE);
            viewHolder.index_image_item_pl.setVisibility(View.GONE);
            //显示底部评论
            viewHolder.index_image_item_pl_gone.setVisibility(View.VISIBLE);
            viewHolder.index_image_item_pl_gone.setText(indexList.get(position).getComnum());
        } else {
            //显示底部收藏
            viewHolder.index_image_item_sc.setVisibility(View.VISIBLE);
            viewHolder.index_image_item_pl.setVisibility(View.VISIBLE);
            //隐藏底部评论
            viewHolder.index_image_item_pl_gone.setVisibility(View.INVISIBLE);
            viewHolder.index_image_item_sc.setText(indexList.get(position).getBrowse_real_cnt());
        }
        // Listeners are reassigned on every bind so a recycled row acts on its current position,
        // not the one it was created for.
        viewHolder.index_image_item_image_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(mContext, "BTN_GO_DETAIL");
                Intent i = new Intent(mContext, ImageDetailActivity.class);
                IntentImgBean bean = new IntentImgBean();
                bean.setAuthorID(indexList.get(position).getAdd_author());
                bean.setImgeID(indexList.get(position).getId());
                bean.setImgUrl(indexList.get(position).getImage_url());
                bean.setIsmark(indexList.get(position).getIsmark());
                bean.setType(1);
                // Passes the fragment's current tags and address along with the post.
                bean.setPassTags(indexFragment.tags);
                bean.setPassAddress(indexFragment.address);
                // Page index is position / pageSize. Position 25 with pageSize 10 gives page 2.
                // The zero check avoids an ArithmeticException and leaves the page unset.
                if (indexFragment.pageSize != 0) {
                    bean.setPageNow(position / indexFragment.pageSize);
                }
                i.putExtra("IntImgBean", bean);
                ((BaseActivity) mContext).startActivity(i);
            }
        });
        viewHolder.index_image_item_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(mContext, "BTN_GO_USER");
                Intent i = new Intent(mContext, PersonCareActivity.class);
                i.putExtra("author_id", indexList.get(position).getAdd_author());
                i.putExtra("author_name", indexList.get(position).getName());
                ((BaseActivity) mContext).startActivity(i);
            }
        });
        viewHolder.index_image_item_pl_gone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onClickPingLun(position);
            }

        });
        viewHolder.index_image_item_pl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onClickPingLun(position);
            }
        });
        // A follow value of "0" means not favourited and draws black text with the normal icon.
        // Any other value draws the title-bar colour with the selected icon.
        if (indexList.get(position).getFollow().equals("0")) {
            viewHolder.index_image_item_sc.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.index_image_item_sc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.x_index_item_sc_nor, 0, 0, 0);
        } else {
            viewHolder.index_image_item_sc.setTextColor(mContext.getResources().getColor(R.color.titlebar_color));
            viewHolder.index_image_item_sc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.x_index_item_sc_sel, 0, 0, 0);
        }
        viewHolder.index_image_item_sc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(mContext, "BTN_HOME_FAV");
                // Logged-out users go to the login screen with the bottom-slide animation instead
                // of toggling.
                if (LoginUtil.isLoginState(mContext)) {
                    // The follow flag picks the request: "0" adds a favourite, anything else
                    // removes it.
                    if (indexList.get(position).getFollow().equals("0")) {
                        getDataFromServer_Collect(position);
                    } else {
                        getDataFromServer_Cancle(position);
                    }
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    ((BaseActivity) mContext).startActivity(intent);
                    ((BaseActivity) mContext).overridePendingTransition(cc.android.ccbase.R.anim.cc_slide_bottom_in, cc.android.ccbase.R.anim.cc_slide_bottom_out);
                }
            }
        });

        // Zero dimensions are written back as 1 on the item itself before the row height is
        // computed. The tag overlay built on a later load sees 1 as well.
        if (indexList.get(position).getWidth() == 0) {
            indexList.get(position).setWidth(1);
        }
        if (indexList.get(position).getHeight() == 0) {
            indexList.get(position).setHeight(1);
        }
        // Sets the image height directly on its existing layout params, from the post's width and
        // height through ImageUtil.
        viewHolder.index_image_item_image_bg.getLayoutParams().height = ImageUtil.getImageNewHight(mContext, indexList.get(position).getWidth(), indexList.get(position).getHeight());
        return convertView;
    }

    /*
     *
     * 收藏图片
     */
    private void getDataFromServer_Collect(final int position) {
        final IndexBean.IndexBean1.InfoBean item = indexList.get(position);// 回复到达时列表可能已刷新
        CcRequestParams params = new CcRequestParams();
        // The request sends the post id plus the user id and token from shared preferences.
        params.put("id", indexList.get(position).getId());
        params.put("user_id", ((BaseActivity) mContext).getSharedPreferences(ConstantSP.SP_KEY_UserId));
        params.put("token", ((BaseActivity) mContext).getSharedPreferences(ConstantSP.SP_KEY_Token));
        ((BaseActivity) mContext).mHttpUtil.post(ConstantUrl.URL_collect, params, new CcStringHttpResponseListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                CcLog.e(TAG, "URL_collect  onFailure: " + content);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                CcLog.e(TAG, "URL_collect  onSuccess: " + content);
                // A status of "1" counts as success; anything else shows the failure toast.
                HeadBean bean = CcJsonUtil.json2Bean(content, HeadBean.class);
                if (bean.getStatus().equals("1")) {
                    item.setFollow("1");
                    // The count is parsed as an int, raised by one and stored back as a string;
                    // "41" becomes "42".
                    int i = Integer.parseInt(item.getBrowse_real_cnt());
                    item.setBrowse_real_cnt(i + 1 + "");
                    // Rebinding redraws the favourite colour, icon and count from the updated
                    // item.
                    notifyDataSetChanged();
                    ((BaseActivity) mContext).showToastView((BaseActivity) mContext, "收藏到用户中心");
                } else {
                    ((BaseActivity) mContext).showToastView((BaseActivity) mContext, "收藏失败");
                }
            }
        });
    }

    //取消收藏
    private void getDataFromServer_Cancle(final int position) {
        final IndexBean.IndexBean1.InfoBean item = indexList.get(position);// 回复到达时列表可能已刷新
        CcRequestParams params = new CcRequestParams();
        params.put("id", indexList.get(position).getId());
        params.put("user_id", ((BaseActivity) mContext).getSharedPreferences(ConstantSP.SP_KEY_UserId));
        params.put("token", ((BaseActivity) mContext).getSharedPreferences(ConstantSP.SP_KEY_Token));
        ((BaseActivity) mContext).mHttpUtil.post(ConstantUrl.URL_cancle, params, new CcStringHttpResponseListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Unlike the add request, a network failure here also shows a toast to the user.
                CcLog.e(TAG, "URL_cancle  onFailure: " + content);
                ((BaseActivity) mContext).showToastView((BaseActivity) mContext, "取消收藏失败");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                CcLog.e(TAG, "URL_cancle  onSuccess: " + content);
                HeadBean bean = CcJsonUtil.json2Bean(content, HeadBean.class);
                if (bean.getStatus().equals("1")) {
                    item.setFollow("0");
                    int i = Integer.parseInt(item.getBrowse_real_cnt());
                    // Lowers the count by one; "42" becomes "41".
                    item.setBrowse_real_cnt(i - 1 + "");
                    notifyDataSetChanged();
                    ((BaseActivity) mContext).showToastView((BaseActivity) mContext, "取消收藏成功");
                } else {
                    ((BaseActivity) mContext).showToastView((BaseActivity) mContext, "取消收藏失败");
                }
            }
        });
    }

    //评论
    private void onClickPingLun(int position) {
        // Same navigation as the image click, but marked as a comment and without ismark. It also
        // requires login first, while opening details does not.
        MobclickAgent.onEvent(mContext, "BTN_HOME_COMMENT");
        if (LoginUtil.isLoginState(mContext)) {
            Intent i = new Intent(mContext, ImageDetailActivity.class);
            IntentImgBean bean = new IntentImgBean();
            bean.setAuthorID(indexList.get(position).getAdd_author());
            bean.setImgeID(indexList.get(position).getId());
            bean.setImgUrl(indexList.get(position).getImage_url());
            bean.setComment(true);
            bean.setType(1);
            bean.setPassTags(indexFragment.tags);
            bean.setPassAddress(indexFragment.address);
            if (indexFragment.pageSize != 0) {
                bean.setPageNow(position / indexFragment.pageSize);
            }
            i.putExtra("IntImgBean", bean);
            ((BaseActivity) mContext).startActivity(i);
        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            ((BaseActivity) mContext).startActivity(intent);
            ((BaseActivity) mContext).overridePendingTransition(cc.android.ccbase.R.anim.cc_slide_bottom_in, cc.android.ccbase.R.anim.cc_slide_bottom_out);
        }
    }
}
