/*
 * Shows a picture row with one clickable tag view laid over it for each TagInfo, inflated from
 * tag_item_view onto rootView. setInfos rebuilds these overlays from scratch on every call. For
 * each info it picks a left- or right-pointing tag and pins it to that side of the parent using
 * the info's margins. tagViews keeps track of the overlays so they can later be removed, shown or
 * hidden together. Each tag reports clicks back here. A tag with an id opens the product list
 * after storing its image id in the shared ConstantSP field, and any other tag shows its name in a
 * toast.
 */
package cc.lanromex.tag.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.android.lanromex.R;
import cc.lanromex.activity.ProductListActivity;
import cc.lanromex.constant.ConstantSP;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TagItemView extends RelativeLayout implements TagView.TagViewListener {
	private List<TagInfo> infos;
    /**
     * Tag views currently attached to rootView, in the same order as the infos passed to setInfos.
     */
    private List<TagView> tagViews = new ArrayList<TagView>();
    /**
     * setInfos copies this value into every TagInfo, so it must be set before setInfos for the
     * tags to carry it.
     */
    public String imageId;
    private Context mContext;

    public RelativeLayout rootView;
    public ImageView backImage;

    public TagItemView(Context context) {
        super(context);
        init(context);
    }

    public TagItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TagItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
    	mContext = context;
        // Passing true attaches the inflated layout to this view, which is why findViewById can
        // then locate rootView and backImage inside it.
        LayoutInflater.from(context).inflate(R.layout.tag_item_view, this, true);

        rootView = (RelativeLayout) findViewById(R.id.rootView);
        backImage = (ImageView) findViewById(R.id.backImage);
    }

    /**
     * Only drops the tracking list. The views themselves remain attached to rootView.
     */
    public void clear() {
        tagViews.clear();
    }

    public void VisibleTag(){
        if (tagViews!=null){
            for (int i=0;i<tagViews.size();i++){
            	tagViews.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * INVISIBLE keeps each tag's layout space, so positions do not shift when VisibleTag shows
     * them again.
     */
    public void InvisibleTag(){
        if (tagViews!=null){
            for (int i=0;i<tagViews.size();i++){
            	tagViews.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setInfos(List<TagInfo> infos) {

        // Removing the previous tags first matters when a list recycles this view. Without it,
        // tags from earlier rows would pile up on top of the new ones.
        for (TagView view : tagViews) {
            rootView.removeView(view);
        }
        tagViews.clear();

        this.infos = infos;

        for (TagInfo info : infos) {
            TagView tagView = null;
            switch (info.direct) {
            case Left:
                tagView = new TagViewLeft(getContext(), null);
                break;

            case Right:
                tagView = new TagViewRight(getContext(), null);
                break;

            default:
                break;
            }

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            // Stamps the row's current imageId into the info, and the click handler later reads it
            // back.
            info.setImage_id(getImageId());
            tagView.setData(info);
            tagView.setTagViewListener(this);

            // Alignment matches the tag class. Left tags sit against the parent's left edge,
            // offset by leftMargin. Right tags sit against the right edge, offset by rightMargin.
            switch (info.direct) {
                case Left:
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;

                case Right:
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;

                default:
                    break;
            }

            params.setMargins(info.leftMargin, info.topMargin,
                              info.rightMargin, info.bottomMargin);

            rootView.addView(tagView, params);
            tagViews.add(tagView);
        }
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    @Override
    public void onTagViewClicked(View view, TagInfo info) {
        // Tags with a non-empty id open the product list, passing the id and name as extras.
        if (!info.id.equals("")) {
            Intent intent = new Intent(mContext, ProductListActivity.class);
            intent.putExtra("GoodsID", info.id);
            intent.putExtra("GoodsName", info.bname);

            // Stored in a shared static field before the activity starts, so it holds the image id
            // of the most recently clicked tag.
            ConstantSP.mID_Image = info.getImage_id();
            mContext.startActivity(intent);
            // Records an analytics event only on the navigation path, never for the toast.
            MobclickAgent.onEvent(mContext, "BTN_GO_PRODUCTS");
        } else {
            Toast.makeText(getContext(), info.bname,
                           Toast.LENGTH_SHORT).show();
        }
    }
}
