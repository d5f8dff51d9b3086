/*
 * Groups the callback interfaces used by loaders and list widgets. Most loader callbacks pair a
 * success method, which receives the loaded list, string or model, with a faild method for
 * failure. The rest report a row position for a delete or update action, or a confirm or cancel
 * choice.
 */
package dorreto.community.wkbno2o.api;

import android.view.View;

import dorreto.community.wkbno2o.model.SheQuModel;
import dorreto.community.wkbno2o.model.VillageModel;

import java.util.List;

public class InterFaces {

	public interface interAboutUs {
		public void success(List list);

		public void faild();//加载失败
	}
	public interface InterGetDelieryList {
		public void success(List list);
		public void faild();//加载失败
	}
	public interface InterGetDelieryList2 {
		public void success(List list);
		public void faild();//加载失败
	}
	public interface InterGetString {
		public void success(String str);
		public void faild();//加载失败
	}

	public interface InterGetPhoneList {
		public void success(List list);
		public void faild();//加载失败
	}

	public interface InterActionPeopleList {
		public void delete(int position);
		public void update(int position);
	}

	// 回调接口
	public interface OnAlterListener {
		public void positive();

		public void nagative();
	}

	// 回调接口
	public interface onItemClickListener {
		/**
		 * VisitorsAdapter2 calls this with the row position when that row's delete icon is
		 * clicked.
		 */
		public void onDeleteItemClick(View v, int position);

		public void onUpdateItemClick(View v, int position);

	}

	public interface onRightItemClickListenerForDelete {
		public void onRightItemClick(View v, int position);
	}

	public interface InterGetLogin { //登录时获取用户信息
		/**
		 * The overloads let a login step report either a list of villages to choose from or plain
		 * success.
		 */
		public void success(List<VillageModel> list);
		public void success();
		public void faild();//加载失败
	}

	public interface InterBaseModel { //基本接口
		public void success();
		/**
		 * Unlike the other loader callbacks, the failure here carries an error message.
		 */
		public void faild(String err);//加载失败
	}

	public interface InterGetCityData { //获取全部城市
		public void success(List list);
		public void faild();//加载失败
	}

	public interface InterGetPeopleData { //获得人员类型
		public void success(List list);
		public void faild();//加载失败
	}

	public interface InterGetSheQuData { //获得社区信息
		public void success(SheQuModel shequModel);
		public void faild();//加载失败
	}
}
