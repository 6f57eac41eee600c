/*
 * Evaluation counts for total, good and bad, plus the evaluation list.
 */
package com.telremex.cargo.model;

import java.util.List;

public class CommentModel {
	
	public int allCommentsNum;// 总的评价数量
	public int goodCommentsNum;//好评数量
	public int badCommentsNum;	//差评数量
	
	public List<EvaluateModel> mComments;

}
