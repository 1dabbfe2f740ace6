/*
 * Shows up to four thumbnails in a row and opens a full-screen viewer on the large versions when
 * one is tapped. Callers pass either a PostCards model or a reply map. Both entry points build a
 * list of thumbnail URLs and a parallel list of large URLs, prefix each with the image host, and
 * hand both lists to showImages. initView collects the four image slots once and sizes them
 * through uploadView, which hosts may call again with their own reserved width. showImages then
 * fills the slots in order and hides the unused ones.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calravan.ytb.QFView.QFBigImageViewWindow;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.PostCards;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.ArrayList;
import java.util.Map;

public class ReplyImageView extends LinearLayout {

    private final Context context;

    /**
     * Holds the four slots from the inflated layout in display order; showImages indexes into it,
     * so it must be filled before any show call.
     */
    private final ArrayList<QFImageView> imageViews = new ArrayList<>();

    public ReplyImageView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        initView();
    }

    public ReplyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs);
        this.context = context;
        initView();
    }

    public ReplyImageView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void showImages(ArrayList<String> smlImgUrList,ArrayList<String> bigImgUrList) {
        // Reads slot 0, so initView must already have run; the measured width stays 0 until the
        // view has been laid out.
        MyLog.i("ReplyImageView","getMeasuredWidth:"+imageViews.get(0).getMeasuredWidth());
        // An empty thumbnail list hides the whole row instead of leaving four empty slots.
        if (smlImgUrList.size() > 0) {
            setVisibility(VISIBLE);
            for (int i =0 ; i<imageViews.size() ; i++) {
                QFImageView imageView = imageViews.get(i);
                // Slots beyond the list are hidden: with two URLs, slots 0 and 1 show and slots 2
                // and 3 go GONE. URLs past the fourth are ignored.
                if (smlImgUrList.size() > i) {
                    // Copied into a final local so each click listener keeps its own slot index.
                    final int finalI = i;
                    imageView.setVisibility(VISIBLE);
                    // Requests the thumbnail at 80dp square, whatever size the slot is laid out
                    // at.
                    imageView.imageSize((int) (80*Config.DENSITY),(int) (80*Config.DENSITY))
                            .placeholderResId(R.drawable.defaule_2)
                    .url(smlImgUrList.get(i));
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The viewer gets the whole large-image list and starts at this slot's
                            // position, so large URLs must line up with thumbnails by index.
                            QFBigImageViewWindow.showBigImage(context, bigImgUrList, finalI);
                        }
                    });
                } else {
                    imageView.setVisibility(GONE);
                }
            }
        } else {
            setVisibility(GONE);
        }
    }

    public void showPostCardsImages(PostCards postCards) {
        ArrayList<String> imgUrl = new ArrayList<>();
        // Blank fields are skipped, so the list is compacted; fields 1 to 4 supply the thumbnails.
        if (!StringUtil.checkNull(postCards.getImgurl1())) {
            imgUrl.add(MCBaseAPI.IMG_URL+postCards.getImgurl1());
        }
        if (!StringUtil.checkNull(postCards.getImgurl2())) {
            imgUrl.add(MCBaseAPI.IMG_URL+postCards.getImgurl2());
        }
        if (!StringUtil.checkNull(postCards.getImgurl3())) {
            imgUrl.add(MCBaseAPI.IMG_URL+postCards.getImgurl3());
        }
        if (!StringUtil.checkNull(postCards.getImgurl4())) {
            imgUrl.add(MCBaseAPI.IMG_URL+postCards.getImgurl4());
        }

        // Large images come from fields 9 to 12 and are compacted the same way; the index passed
        // on click is a position in this compacted list.
        ArrayList<String> bigImgUrl = new ArrayList<>();
        if (!StringUtil.checkNull(postCards.getImgurl9())) {
            bigImgUrl.add(MCBaseAPI.IMG_URL+postCards.getImgurl9());
        }
        if (!StringUtil.checkNull(postCards.getImgurl10())) {
            bigImgUrl.add(MCBaseAPI.IMG_URL+postCards.getImgurl10());
        }
        if (!StringUtil.checkNull(postCards.getImgurl11())) {
            bigImgUrl.add(MCBaseAPI.IMG_URL+postCards.getImgurl11());
        }
        if (!StringUtil.checkNull(postCards.getImgurl12())) {
            bigImgUrl.add(MCBaseAPI.IMG_URL+postCards.getImgurl12());
        }

        showImages(imgUrl,bigImgUrl);
    }

    public void showReplyImages(Map reply) {
        ArrayList<String> imgUrl = new ArrayList<>();
        // smallImgs holds several file names joined by "<->", so "a.jpg<->b.jpg" yields two URLs;
        // blank pieces are dropped.
        String smallImgs = StringUtil.nonEmpty(String.valueOf(reply.get("smallImgs")));
        String[] split = smallImgs.split("<->");
        for (String s : split) {
            if (!StringUtil.checkNull(s)) {
                imgUrl.add(MCBaseAPI.IMG_URL+s);
            }
        }
        ArrayList<String> bigImgUrl = new ArrayList<>();
        // Large names use the same separator and are matched to the thumbnails by position.
        String bigImgs = StringUtil.nonEmpty(String.valueOf(reply.get("bigImgs")));
        String[] split1 = bigImgs.split("<->");
        for (String s : split1) {
            if (!StringUtil.checkNull(s)) {
                bigImgUrl.add(MCBaseAPI.IMG_URL+s);
            }
        }
        showImages(imgUrl,bigImgUrl);
    }

    /**
     * @param reservedWidth 屏幕宽度中除图片外另占用的宽度
     */
    public void uploadView(int reservedWidth) {
        // Four equal squares share the width left after reservedWidth and 20dp. With SCREEN_WIDTH
        // 1080, DENSITY 3 and reservedWidth 40 this gives (1080 - 40 - 60) / 4 = 245 px.
        int imageWidth = (int) ((Config.SCREEN_WIDTH - reservedWidth - Config.DENSITY * 20) / 4);
        // All four slots share one params object, and each slot gets 5 px of margin on both sides.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        params.setMargins(5,0,5,0);
        for (QFImageView imageView : imageViews) {
            imageView.setLayoutParams(params);
        }
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headLayout = inflater.inflate(R.layout.view_reply_image_view, this);
        imageViews.add((QFImageView) headLayout.findViewById(R.id.image1));
        imageViews.add((QFImageView) headLayout.findViewById(R.id.image2));
        imageViews.add((QFImageView) headLayout.findViewById(R.id.image3));
        imageViews.add((QFImageView) headLayout.findViewById(R.id.image4));

        // The default sizing reserves 40 raw pixels; hosts such as ReplyViewTwo call uploadView
        // again with their own value.
        uploadView(40);
    }

}
