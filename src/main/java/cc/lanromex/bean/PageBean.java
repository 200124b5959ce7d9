/*
 * Paging info shared by several responses: total pages and page size as read-only ints.
 */
package cc.lanromex.bean;

import java.io.Serializable;

/**
 * 分页信息
 */
public class PageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int pageNum;// 总页数
	private int pageSize;// 每页条数

	public int getPageNum() {
		return pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}
}
