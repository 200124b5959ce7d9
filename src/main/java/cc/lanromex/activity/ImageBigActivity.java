/*
 * Shows a full-screen, swipeable pager of zoomable images and can copy the current one into the
 * device's camera folder. When the IntentImgBean extra has type 6, the images are a fixed list of
 * URLs passed as intent extras. Types 1 to 5 instead page through one of five server lists;
 * selecting the last page asks for the next page. Each JSON reply is split into four index-aligned
 * lists (URL, id, mark flag, author id), and every new URL becomes one pager view. On back, for
 * types other than 6, the shown image's details and its derived page number are posted on
 * EventBus.
 */
package cc.lanromex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.ioc.CcIocView;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcLog;
import cc.android.utils.CcSDUtil;
import cc.android.lanromex.R;
import cc.lanromex.adapter.BigImgPagerAdapter;
import cc.lanromex.bean.ImgAuthorBean;
import cc.lanromex.bean.IndexBean;
import cc.lanromex.bean.IntentImgBean;
import cc.lanromex.bean.MyCollectBean;
import cc.lanromex.bean.MyCommentBean;
import cc.lanromex.bean.MyIssueBean;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.constant.ConstantUrl;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.polites.android.GestureImageView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title:  ImageBigActivity</p>
 * <p>Description:图片缩放页面 </p>
 */
public class ImageBigActivity extends BaseActivity{

	/**
	 * Used both as the log tag and as the analytics page name in onResume and onPause.
	 */
	private final String TAG = this.getClass().getSimpleName();
	@CcIocView(id=R.id.scan_viewpager)
	private ViewPager mViewPager;
	@CcIocView(id=R.id.item_viewpage_count)
	private TextView mTextViewCount;
	@CcIocView(click="onClickEvent",id=R.id.scan_close)
	private ImageButton mButtonClose;
	@CcIocView(click="onClickEvent",id=R.id.scan_save)
	private ImageButton mButtonSave;
	private BigImgPagerAdapter mPagerAdapter=null;
	/**
	 * Holds one inflated page per entry of mData, in the same order, so a pager index also indexes
	 * mData and the other lists; its size is the total shown in the counter.
	 */
	private ArrayList<View> mViews=new ArrayList<View>();
	/**
	 * Set only for the length of the synchronous saveImage call made from the save button.
	 */
	private boolean saveing=false;
	private Context mContext;
	private DisplayImageOptions options;
	/**
	 * mData, mDataID, mDataIsMark and mDataAuthorID are appended together in jsonContent, so index
	 * i in each describes the same image; type 6 fills only mData.
	 */
	private List<String> mData=new ArrayList<>();
	private List<String> mDataID=new ArrayList<>();
	private List<String> mDataIsMark=new ArrayList<>();
	private List<String> mDataAuthorID=new ArrayList<>();
	/**
	 * Types 1 to 5 pick the server list to page through and 6 means the URLs come from intent
	 * extras; with 0, initData loads nothing.
	 */
	private int mType=0;
	private IntentImgBean bigImgBean;
	/**
	 * Page index sent to the server; it is raised before each load-more request and lowered again
	 * when that request fails or returns an empty page.
	 */
	private int pageNow=0;

	/**
	 * Set once a page comes back empty; after that, reaching the last view only shows a toast.
	 */
	private boolean isLastPage=false;
	/**
	 * Raised in onPageSelected before a load-more request and cleared in onFinish, so only one
	 * such request runs at a time; the first request from initData does not set it.
	 */
	private boolean isRequest=false;
	/**
	 * 1-based position of the shown image, used for the "3/20" counter and for
	 * setCurrentItem(mPosition-1).
	 */
	private int mPosition=1;
	/**
	 * Largest item count seen in any single page; onBackPressed divides the pager index by it to
	 * get a page number.
	 */
	private int PerPageNUm=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this runs ahead of
		// super.onCreate and setCcContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		this.setCcContentView(R.layout.x_image_big);
		// The display options built next keep images in the disk cache, which saveImage relies on
		// to find the file it copies.
		mContext = this;
		//UIimageloader
		options = new DisplayImageOptions.Builder()
		.showImageOnFail(cc.android.ccbase.R.drawable.ic_launcher)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();

		initData();
	}

	/**
	 * Builds the POST parameters for the chosen type. All five types send user_id, pageNow and
	 * address; 1, 4 and 5 also send token; 1 adds refer_tag and 2 adds the author's uid. Any other
	 * type sends no request.
	 */
	private void startInitRequest(int type){
		CcRequestParams params=new CcRequestParams();
		switch (type) {
		case 1:
			//首页
			params.put("user_id", getSharedPreferences(ConstantSP.SP_KEY_UserId));
			params.put("token", getSharedPreferences(ConstantSP.SP_KEY_Token));
			params.put("refer_tag", bigImgBean.getPassTags());
			params.put("address", bigImgBean.getPassAddress());
			params.put("pageNow", ""+pageNow);
			CcLog.e("大图页面图片信息请求", "首页");
			requestData(params, ConstantUrl.IndexUrl);
			break;
		case 2:
			//图片发布者--需要做页码,需要Uid
			params.put("uid", bigImgBean.getAuthorID());
			params.put("user_id", getSharedPreferences(ConstantSP.SP_KEY_UserId));
			params.put("pageNow", pageNow+"");
			params.put("address", bigImgBean.getPassAddress());
			CcLog.e("大图页面图片信息请求", "发布者");
			requestData(params, ConstantUrl.URL_ImgAuthor);
			break;
		case 3:
			//我的发布
			params.put("user_id", getSharedPreferences(ConstantSP.SP_KEY_UserId));
			params.put("pageNow", pageNow+"");
			CcLog.e("大图页面图片信息请求", "我的发布");
			params.put("address", bigImgBean.getPassAddress());
			requestData(params, ConstantUrl.MyissueUrl);
			break;
		case 4:
			//我的收藏--需要登陆
			params.put("user_id", getSharedPreferences(ConstantSP.SP_KEY_UserId));
			params.put("token", getSharedPreferences(ConstantSP.SP_KEY_Token));
			params.put("pageNow", pageNow+"");
			params.put("address", bigImgBean.getPassAddress());
			CcLog.e("大图页面图片信息请求", "我的收藏");
			requestData(params, ConstantUrl.MycollectUrl);
			break;
		case 5:
			//我的点评
			params.put("user_id", getSharedPreferences(ConstantSP.SP_KEY_UserId));
			params.put("token", getSharedPreferences(ConstantSP.SP_KEY_Token));
			params.put("pageNow", pageNow+"");
			params.put("address", bigImgBean.getPassAddress());
			CcLog.e("大图页面图片信息请求", "我的点评");
			requestData(params, ConstantUrl.MycommentUrl);
			break;
		}
	}

	/**
	 * Posts asynchronously. A failure steps pageNow back, but never below zero, so the same page
	 * is asked for again on the next attempt.
	 */
	private void requestData(CcRequestParams params,String url){
		mHttpUtil.post(url, params, new CcStringHttpResponseListener() {

			@Override
			public void onStart() {
				startProgressBar("正在加载更多图片...");
			}

			@Override
			public void onFinish() {
				isRequest=false;
				stopProgressBar();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				CcLog.e("shibai", content);
				if(pageNow>0){
					pageNow--;
				}
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				if(!TextUtils.isEmpty(content)){
					CcLog.e(TAG+"-图片类型:"+pageNow, content);
					jsonContent(content);
				}else {
					CcLog.e(TAG, "服务器返回大图数据为空");
				}
			}
		});
	}

	/**
	 * Each type follows the same steps: if the status is success, an empty list marks the last
	 * page and undoes the page increment. Otherwise each item is appended to the four lists, and
	 * fillData starts at the first new index. For example, with 20 images held and a page of 10,
	 * mData grows to 30 and fillData(30-10=20) inflates views 20 to 29. Type 2 compares the status
	 * as an int, the others as the string "1".
	 */
	private void jsonContent(String content) {
		switch (mType) {
		case 1:
			IndexBean indexBean=CcJsonUtil.json2Bean(content, IndexBean.class);
			if(indexBean.getStatus().equals("1")){
				if(indexBean.getData().getInfo().size()==0){
					isLastPage=true;
					pageNow--;
					return;
				}
				if(PerPageNUm<indexBean.getData().getInfo().size()){
					PerPageNUm=indexBean.getData().getInfo().size();
				}
				for(int i=0;i<indexBean.getData().getInfo().size();i++){
					mData.add(indexBean.getData().getInfo().get(i).getImage_url());
					mDataID.add(indexBean.getData().getInfo().get(i).getId());
					mDataIsMark.add(indexBean.getData().getInfo().get(i).getIsmark());
					mDataAuthorID.add(indexBean.getData().getInfo().get(i).getAdd_author());
				}
				fillData(mData.size()-indexBean.getData().getInfo().size(),mData);
			}
			break;
		case 2:
			ImgAuthorBean imgAuthorBean=CcJsonUtil.json2Bean(content, ImgAuthorBean.class);
			if(imgAuthorBean.getStatus()==1){
				if(imgAuthorBean.getData().getComments().size()==0){
					isLastPage=true;
					pageNow--;
					return;
				}
				if(PerPageNUm<imgAuthorBean.getData().getComments().size()){
					PerPageNUm=imgAuthorBean.getData().getComments().size();
				}
				for(int i=0;i<imgAuthorBean.getData().getComments().size();i++){
					mData.add(imgAuthorBean.getData().getComments().get(i).getImage_url());
					mDataID.add(imgAuthorBean.getData().getComments().get(i).getId());
					mDataIsMark.add(imgAuthorBean.getData().getComments().get(i).getIsmark());
					mDataAuthorID.add(imgAuthorBean.getData().getComments().get(i).getAdd_author());
				}
				fillData(mData.size()-imgAuthorBean.getData().getComments().size(),mData);
			}
			break;
		case 3:
			MyIssueBean myIssueBean=CcJsonUtil.json2Bean(content, MyIssueBean.class);
			if(myIssueBean.getStatus().equals("1")){
				if(myIssueBean.getData().getPublish().size()==0){
					isLastPage=true;
					pageNow--;
					return;
				}
				if(PerPageNUm<myIssueBean.getData().getPublish().size()){
					PerPageNUm=myIssueBean.getData().getPublish().size();
				}
				for(int i=0;i<myIssueBean.getData().getPublish().size();i++){
					mData.add(myIssueBean.getData().getPublish().get(i).getImage_url());
					mDataID.add(myIssueBean.getData().getPublish().get(i).getId());
					mDataIsMark.add(myIssueBean.getData().getPublish().get(i).getIsmark());
					mDataAuthorID.add(myIssueBean.getData().getPublish().get(i).getAdd_author());
				}
				fillData(mData.size()-myIssueBean.getData().getPublish().size(),mData);
			}
			break;
		case 4:
			MyCollectBean myCollectBean=CcJsonUtil.json2Bean(content, MyCollectBean.class);
			if(myCollectBean.getStatus().equals("1")){
				if(myCollectBean.getData().getFavor().size()==0){
					isLastPage=true;
					pageNow--;
					return;
				}
				if(PerPageNUm<myCollectBean.getData().getFavor().size()){
					PerPageNUm=myCollectBean.getData().getFavor().size();
				}
				for(int i=0;i<myCollectBean.getData().getFavor().size();i++){
					mData.add(myCollectBean.getData().getFavor().get(i).getImage_url());
					mDataID.add(myCollectBean.getData().getFavor().get(i).getId());
					mDataIsMark.add(myCollectBean.getData().getFavor().get(i).getIsmark());
					mDataAuthorID.add(myCollectBean.getData().getFavor().get(i).getAdd_author());
				}
				fillData(mData.size()-myCollectBean.getData().getFavor().size(),mData);
			}
			break;
		case 5:
			MyCommentBean myCommentBean=CcJsonUtil.json2Bean(content, MyCommentBean.class);
			if(myCommentBean.getStatus().equals("1")){
				if(myCommentBean.getData().getComments().size()==0){
					isLastPage=true;
					pageNow--;
					return;
				}
				if(PerPageNUm<myCommentBean.getData().getComments().size()){
					PerPageNUm=myCommentBean.getData().getComments().size();
				}
				for(int i=0;i<myCommentBean.getData().getComments().size();i++){
					mData.add(myCommentBean.getData().getComments().get(i).getImage_url());
					mDataID.add(myCommentBean.getData().getComments().get(i).getId());
					mDataIsMark.add(myCommentBean.getData().getComments().get(i).getIsmark());
					mDataAuthorID.add(myCommentBean.getData().getComments().get(i).getAdd_author());
				}
				fillData(mData.size()-myCommentBean.getData().getComments().size(),mData);
			}
			break;

		default:
			CcLog.e("大图浏览类型错误", "当前类型不属于五大模块");
			break;
		}
	}

	/**
	 * The adapter is attached before the intent is read because fillData adds views through it. An
	 * offscreen limit of 3 keeps up to three pages on each side inflated.
	 */
	private void initData() {
		mPagerAdapter=new BigImgPagerAdapter(mViews);
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(pageChangeListener);

		if(getIntent()!=null&&getIntent().getSerializableExtra("bigImgBean")!=null){
			bigImgBean=(IntentImgBean) getIntent().getSerializableExtra("bigImgBean");
			mType=bigImgBean.getType();
			pageNow=bigImgBean.getPageNow();
			CcLog.e("大图浏览收到的参数信息", bigImgBean.toString());
		}

		if(mType!=0){
			if(mType==6){
				//收到图片集
				int length=getIntent().getIntExtra("length", 0);
				int current=getIntent().getIntExtra("current", 0);
				for(int i=0;i<length;i++){
					mData.add(getIntent().getStringExtra("img"+i));
				}
				if(mData.size()>current)
					mPosition=current+1;
				fillData(0,mData);
				return;
			}
			startInitRequest(mType);
		}
	}

	ViewPager.OnPageChangeListener pageChangeListener =new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Load-more is tried only when the last view is selected and the type is 1 to 5. It is
			// blocked by the last-page flag, a request in flight or the 200-image cap, and the
			// toast names the first of these that applies.
			mPosition=position+1;

			//监听当滑动到这页图片时作判断,请求当前类型的新接口然后新增数据
			if(position ==mViews.size()-1){
				CcLog.e("当前大图类型", mType+"");
				switch (mType) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					if(!isLastPage&&!isRequest&&mData.size()<200){
						//加载数据
						isRequest=true;
						pageNow++;
						startInitRequest(mType);
					}else if(isLastPage){
						showToastView(mContext, "已经是最后一页了");
					}else if(isRequest){
						showToastView(mContext, "正在请求,请稍等...");
					}else {
						showToastView(mContext, "已经达到200张图片上限");
					}
					break;
				}
			}

			mTextViewCount.setText((mPosition)+"/"+mViews.size());
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	};

	/**
	 * Inflates one zoomable page for each mData index from start to the end and loads its URL with
	 * the shared options. An image whose URL equals the one in the intent bean moves mPosition
	 * there, so the pager opens on it. If a later batch has no match, mPosition keeps the page the
	 * user is on.
	 */
	@SuppressLint("InflateParams")
	private void fillData(int start,List<String> data){
		for(int i=start;i<mData.size();i++){
			View view = LayoutInflater.from(this).inflate(R.layout.item_viewpage_scan_img, null);
			GestureImageView photoView = (GestureImageView) view.findViewById(R.id.item_viewpage_photoview);
			ImageLoader.getInstance().displayImage(mData.get(i), photoView,options);

			//缓存数据,需要前端传参数进来,图片
			if(mData.get(i).equals(bigImgBean.getImgUrl())){
				mPosition=i+1;
			}
			mViews.add(view);	
			mPagerAdapter.notifyDataSetChanged();
		}
		mTextViewCount.setText(mPosition+"/"+mViews.size());
		mViewPager.setCurrentItem(mPosition-1);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.scan_close:
			onBackPressed();
			break;
		// The pager's current index picks the URL from mData, which works because views and URLs
		// share indices.
		case R.id.scan_save:
			// Nothing to save until the first images have arrived.
			if(mData.size()==0){
				break;
			}
			if(saveing){
				showToastView(mContext, "正在保存图片,请稍等...");
				return;
			}
			saveing=true;
			saveImage(mData.get(mViewPager.getCurrentItem()));
			saveing=false;
			break;
		default:
			break;
		}
	}

	/**
	 * 保存图片
	 * @param url
	 */
	public void saveImage(String url){
		//当前imageloader创建时已经设置为开启磁盘缓存
		File oldfile=ImageLoader.getInstance().getDiskCache().get(url);
		// The target is named after the disk-cache file plus ".jpg" under DCIM/Camera on external
		// storage; an existing file with that name counts as already saved. The numbered failure
		// toasts mean: -01 not cached, -02 no usable storage, -03 empty source, -04 an exception
		// while copying.
		if (!oldfile.exists()) {
			showToastView(mContext, "图片保存失败!-01");
			return;
		}
		if(!CcSDUtil.isCanUseSD()){
			showToastView(mContext, "图片保存失败!-02");
			return;
		}
		String pathDir=CcSDUtil.getSDAbsolutePath()+File.separator+"DCIM"+File.separator+"Camera";
		File file=new File(pathDir+File.separator+oldfile.getName()+".jpg");
		if (file.exists()) {
			showToastView(mContext, "图片已经保存过了!");
			return;
		}
		copyFile(oldfile, file);
	}

	/**
	 * 保存之前采取复制方式
	 * @param oldfile		源图片路径
	 * @param newFile		目标图片路径
	 */
	@SuppressWarnings("resource")
	public void copyFile(File oldfile,File newFile){
		// The copy moves 1444 bytes per read. The total is logged in KB by integer division, so
		// 150000 bytes logs as 146Kb. Only a completed copy triggers the media scan and the
		// success toast. The output stream is closed before the input stream in finally.
		InputStream in=null;
		FileOutputStream out = null;
		try {
			if (oldfile.exists()&&oldfile.length()>0) { //文件存在时
				in = new FileInputStream(oldfile);
				//此处可以增加，文件创建失败的处理
				if(!newFile.exists()){
					newFile.createNewFile();
				}
				out = new FileOutputStream(newFile); //将读入的文件写出
				int bytesum = 0;
				byte[] buffer = new byte[1444];
				int length=0;
				while((length=in.read(buffer))!=-1){
					bytesum+=length;
					out.write(buffer, 0, length);//BUFF里的字节从0开始写
				}
				CcLog.e("保存的图片大小", bytesum/1024+"Kb");
				refreshDcimCamera(newFile);
				showToastView(mContext, "图片保存到相册成功!");
			}else {
				showToastView(mContext, "图片保存失败!-03");
			}
		} catch (Exception e) {
			showToastView(mContext, "图片保存失败!-04");
			e.printStackTrace();
		}finally {
			if(out!=null){  
				try {  
					out.close();  
				} catch (IOException e) {  
					e.printStackTrace();  
				}  
			}  
			if(in!=null){  
				try {  
					in.close();  
				} catch (IOException e) {  
					e.printStackTrace();  
				}  
			}  
		}
	}

	/**
	 * 保存完下载的文件后，开启扫描，方便查看到下载的图片
	 * @param file
	 */
	private void refreshDcimCamera(File file) {
		// Asks the media scanner to index the new file so the gallery lists it.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		sendBroadcast(intent);
	}

	@Override
	public void onBackPressed() {
		// Type 6 posts nothing and only closes. The page number is the current index divided by
		// PerPageNUm: index 25 with pages of 10 gives page 2. PerPageNUm is above zero here
		// because mDataID is only filled from a non-empty page.
		IntentImgBean intentImg=null;
		if(mType!=6){
			intentImg=new IntentImgBean();
			// With nothing loaded the bean received at start is posted back unchanged.
			if(mDataID.size()>0){
				intentImg.setImgeID(mDataID.get(mViewPager.getCurrentItem()));
				intentImg.setAuthorID(mDataAuthorID.get(mViewPager.getCurrentItem()));
				intentImg.setImgUrl(mData.get(mViewPager.getCurrentItem()));
				intentImg.setType(mType);
				intentImg.setPassAddress(bigImgBean.getPassAddress());
				intentImg.setPassTags(bigImgBean.getPassTags());
				intentImg.setIsmark(mDataIsMark.get(mViewPager.getCurrentItem()));
				int page=mViewPager.getCurrentItem()/PerPageNUm;
				intentImg.setPageNow(page);
				CcLog.e("大图点击返回的数据", intentImg.toString());
			}else{
				intentImg=bigImgBean;
			}
			EventBus.getDefault().post(intentImg);
		}
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics page timer with TAG; onPause ends it with the same name.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
