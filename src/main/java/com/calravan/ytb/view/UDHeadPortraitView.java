/*
 * Avatar layout that inflates an image view and a small badge icon, reads size and corner values
 * from XML in dp, and passes the corner value on to the inflated views. The attribute constructors
 * call initAttrs, which fills the fields and then calls init. The one-argument constructor calls
 * init directly and keeps the field defaults. setImageUrl hands image loading to the inner image
 * view, setStatus toggles the badge from a status string, and draw paints a filled circle beneath
 * the children.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.model.DoctorInfo;

/**
 * 带小v标记的用户头像
 * 
 */
public class UDHeadPortraitView extends RelativeLayout{

	private final Context context;
	private QFImageView imgview;
	private ImageView img_v;
	private int width = 40;
	private int height = 40;
	/**
	 * Corner value in dp; init always passes it to the image view, and passes it to the
	 * RoundLayout only when isRoundness is set.
	 */
	private int roundHeight = 20;
	private int roundWidth = 20;
	/**
	 * Defaults to true when read from XML, but stays false with the one-argument constructor,
	 * because init then runs without initAttrs.
	 */
	private boolean isRoundness;
	
	private RelativeLayout mainlayout;
	private RoundLayout mainlayoutround;
	private Paint paint,paint2;
	public UDHeadPortraitView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public UDHeadPortraitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initAttrs(attrs);
	}

	public UDHeadPortraitView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		this.context = context;
		initAttrs(attrs);
	}

	/**
	 * Each dimension comes back in pixels and is converted to dp, and the default of 40 is treated
	 * as pixels too: at density 2 an absent width becomes px2dip(40) = 20, not 40. init runs only
	 * after every field is set because it reads isRoundness and roundHeight, and the array is
	 * recycled last.
	 */
	private void initAttrs(AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.UDHeadPortraitView);

		width = px2dip(typedArray.getDimensionPixelSize(
				R.styleable.UDHeadPortraitView_width, 40));
		height = px2dip(typedArray.getDimensionPixelSize(
				R.styleable.UDHeadPortraitView_height, 40));
		roundHeight = px2dip(typedArray.getDimensionPixelSize(
				R.styleable.UDHeadPortraitView_radiush, 20));
		roundWidth = px2dip(typedArray.getDimensionPixelSize(
				R.styleable.UDHeadPortraitView_radiusw, 20));
		isRoundness = typedArray.getBoolean(R.styleable.UDHeadPortraitView_isRoundness, true);
		init();
		typedArray.recycle();
	}

	/**
	 * Inflating with this as the root attaches the layout's children directly to this view, so the
	 * findViewById calls below search them.
	 */
	public void init() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ud_head_portrait_layout, this);
		imgview = (QFImageView) findViewById(R.id.img_head_portrait);
		img_v = (ImageView) findViewById(R.id.img_v_icon);
		mainlayoutround=(RoundLayout) findViewById(R.id.waiweilayout);
		mainlayout=(RelativeLayout)findViewById(R.id.waiweilayout1);
		// setChiChu receives roundHeight only when isRoundness is true, while setImageYuanJiao
		// receives it in every case.
		if (isRoundness) {
			mainlayoutround.setChiChu(roundHeight);
		}
		imgview.setImageYuanJiao(roundHeight);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setXfermode(new PorterDuffXfermode(
			PorterDuff.Mode.DST_OUT));
		paint2 = new Paint();
		paint2.setXfermode(null);
		
	}
	/**
	 * Divides by screen density and adds 0.5 before truncating, which rounds to the nearest value:
	 * 47 px at density 3 is 15.67, plus 0.5 gives 16.17, which becomes 16.
	 */
	public int px2dip(float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}
	
	/**
	 * 加载网络图片
	 * 
	 * @param url
	 * @param width
	 * @param height
	 * @param defaultImageUrl
	 */
	public void setImageUrl(String url, int width, int height,
			int defaultImageUrl) {
		// Sizes and the placeholder resource id go unchanged to the inner image view and are
		// separate from the width and height fields.
		imgview.setImageUrl(url, width, height, defaultImageUrl);
	}

	/**
	 * Paints a filled circle in the default Paint colour, black, centred at (w/2, w/2) with radius
	 * w/2 from the measured width. It is drawn before super.draw, so the children are drawn over
	 * it. Halving uses integers: a width of 41 gives centre and radius 20. Only the width is used,
	 * so the circle does not reach below the width of a taller view.
	 */
	@Override
	public void draw(Canvas canvas) {
			int mWidth = getMeasuredWidth();
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			
			canvas.drawCircle(mWidth/2, mWidth/2, mWidth/2, paint);
			super.draw(canvas);
	
	}

	/**
	 * 绘制左上角矩形
	 * 
	 * @param canvas
	 */
	private void drawLiftUp(Canvas canvas) {
		Path path = new Path();
		path.moveTo(0, roundHeight);// 此点为多边形的起点
		path.lineTo(0, 0);
		path.lineTo(roundWidth, 0);
		path.arcTo(new RectF(0, 0, roundWidth * 2, roundHeight * 2), -90, -90);
		path.close(); // 使这些点构成封闭的多边形
		canvas.drawPath(path, paint);
	}

	/**
	 * 绘制左下角矩形
	 * 
	 * @param canvas
	 */
	private void drawLiftDown(Canvas canvas) {
		Path path = new Path();
		path.moveTo(0, getHeight() - roundHeight);// 此点为多边形的起点
		path.lineTo(0, getHeight());
		path.lineTo(roundWidth, getHeight());
		path.arcTo(new RectF(0, getHeight() - roundHeight * 2, roundWidth * 2,
				getHeight()), 90, 90);
		path.close(); // 使这些点构成封闭的多边形
		canvas.drawPath(path, paint);
	}

	/**
	 * 绘制右下角矩形
	 * 
	 * @param canvas
	 */
	private void drawRightDown(Canvas canvas) {
		Path path = new Path();
		path.moveTo(getWidth() - roundWidth, getHeight());// 此点为多边形的起点
		path.lineTo(getWidth(), getHeight());
		path.lineTo(getWidth(), getHeight() - roundHeight);
		path.arcTo(new RectF(getWidth() - roundWidth * 2, getHeight()
				- roundHeight * 2, getWidth(), getHeight()), 0, 90);
		path.close(); // 使这些点构成封闭的多边形
		canvas.drawPath(path, paint);
	}

	/**
	 * 绘制右上角矩形
	 * 
	 * @param canvas
	 */
	private void drawRightUp(Canvas canvas) {
		Path path = new Path();
		path.moveTo(getWidth(), roundHeight);// 此点为多边形的起点
		path.lineTo(getWidth(), 0);
		path.lineTo(getWidth() - roundWidth, 0);
		path.arcTo(new RectF(getWidth() - roundWidth * 2, 0, getWidth(),
				roundHeight * 2), -90, 90);
		path.close(); // 使这些点构成封闭的多边形
		canvas.drawPath(path, paint);
	}
	
	/**
	 * The badge shows only for the status string "3"; any other value hides it with GONE, so it
	 * takes no space.
	 */
	public void setStatus(DoctorInfo doctorInfo){
		if (doctorInfo.getStatue().equals("3")) {
			img_v.setVisibility(View.VISIBLE);
		}else {
			img_v.setVisibility(View.GONE);
		}
	}
}
