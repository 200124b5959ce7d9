/*
 * Bundles what one screen needs to open an image view: ids, url, mark flag, source type, page
 * position, home filters, a comment-box flag, an origin marker and the image size. Every field is
 * a plain getter/setter pair with no checks, so the reader sees exactly what was set. An unset int
 * reads 0, and an unset string reads null, except fromWhere, which starts empty.
 */
package cc.lanromex.bean;

import java.io.Serializable;

/**
 * 页面间传递的图片信息 (Intent 参数 "IntImgBean"/"bigImgBean"，EventBus 事件)
 */
public class IntentImgBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imgeID;// 图片ID
	private String authorID;// 发布者ID
	private String imgUrl;// 图片地址
	private String ismark;// 1 = 有商品标记
	/**
	 * The int default of 0 matches none of the listed sources, so set a type before passing the
	 * object on.
	 */
	private int type;// 来源：1 首页, 2 发布者, 3 我的发布, 4 收藏, 5 点评, 6 问答图片
	/**
	 * Zero-based: an image on the third page carries 2.
	 */
	private int pageNow;// 所在页 (从0开始)
	private String passTags;// 首页筛选标签
	private String passAddress;// 首页城市
	private boolean comment;// true = 打开评论输入
	/**
	 * Defaults to empty, so an unset origin compares unequal to "Auther" without a null check.
	 */
	private String fromWhere = "";// "Auther" = 来自发布者页
	private int widthImg;
	private int heightImg;

	public String getImgeID() {
		return imgeID;
	}

	public void setImgeID(String imgeID) {
		this.imgeID = imgeID;
	}

	public String getAuthorID() {
		return authorID;
	}

	public void setAuthorID(String authorID) {
		this.authorID = authorID;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getIsmark() {
		return ismark;
	}

	public void setIsmark(String ismark) {
		this.ismark = ismark;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPageNow() {
		return pageNow;
	}

	public void setPageNow(int pageNow) {
		this.pageNow = pageNow;
	}

	public String getPassTags() {
		return passTags;
	}

	public void setPassTags(String passTags) {
		this.passTags = passTags;
	}

	public String getPassAddress() {
		return passAddress;
	}

	public void setPassAddress(String passAddress) {
		this.passAddress = passAddress;
	}

	public boolean isComment() {
		return comment;
	}

	public void setComment(boolean comment) {
		this.comment = comment;
	}

	public String getFromWhere() {
		return fromWhere;
	}

	public void setFromWhere(String fromWhere) {
		this.fromWhere = fromWhere;
	}

	public int getWidthImg() {
		return widthImg;
	}

	public void setWidthImg(int widthImg) {
		this.widthImg = widthImg;
	}

	public int getHeightImg() {
		return heightImg;
	}

	public void setHeightImg(int heightImg) {
		this.heightImg = heightImg;
	}

	@Override
	public String toString() {
		// Prints every field in declaration order, for logging.
		return "IntentImgBean [imgeID=" + imgeID + ", authorID=" + authorID
				+ ", imgUrl=" + imgUrl + ", ismark=" + ismark + ", type=" + type
				+ ", pageNow=" + pageNow + ", passTags=" + passTags
				+ ", passAddress=" + passAddress + ", comment=" + comment
				+ ", fromWhere=" + fromWhere + ", widthImg=" + widthImg
				+ ", heightImg=" + heightImg + "]";
	}
}
