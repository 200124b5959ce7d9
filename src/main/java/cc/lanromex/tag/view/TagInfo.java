/*
 * A plain holder of one tag's data in public mutable fields; only image_id is private, behind a
 * getter and setter.
 */
package cc.lanromex.tag.view;

/**
 * 图片上一个标签的信息：名称、方向、类型与位置
 */
public class TagInfo {
	/**
	 * id starts empty, while bname and the two enum fields start null.
	 */
	public String id = "";
	public long bid;
	public String bname;
	public Direction direct;
	public Type type;
	public int pic_x;
	public int pic_y;
	public int leftMargin;
	public int topMargin;
	public int rightMargin;
	public int bottomMargin;
	private String image_id;

	public String getImage_id() {
		return image_id;
	}

	public void setImage_id(String image_id) {
		this.image_id = image_id;
	}

	/** 标签在圆点的哪一侧 */
	public enum Direction {
		Left, Right;

		/**
		 * Returns the number of constants: 2 here and 4 for Type.
		 */
		public static int size() {
			return values().length;
		}
	}

	public enum Type {
		Undefined, Exists, CustomPoint, OfficalPoint;

		public static int size() {
			return values().length;
		}
	}
}
