/*
 * Exposes tag-library lookups as JSON. The model-driven bean collects request values, and each
 * action method passes it to TagLibDao and writes the result.
 */
package com.cyvivel.frame.taglib.action;

import com.cyvivel.frame.common.BaseAction;
import com.cyvivel.frame.taglib.bean.TagLibBean;
import com.cyvivel.frame.taglib.dao.TagLibDao;
import com.opensymphony.xwork2.ModelDriven;

public class TagLibAction extends BaseAction implements ModelDriven<TagLibBean>{
	private static final long serialVersionUID = 2250552489622728128L;
	private TagLibBean bean;
		public TagLibBean getBean() { return bean; }
		public void setBean(TagLibBean bean) { this.bean = bean; }
		
		TagLibDao dao = new TagLibDao();
		
		@Override
		public TagLibBean getModel() {
			// The bean is created lazily, so every call returns the same instance that getSelect
			// and initSelCodes later use.
			if (bean == null) {
				bean = new TagLibBean();
			}
			return bean;
		}
		
		public void getSelect(){
			super.writeJson(dao.getSelect(bean));
		}
		
		public void initSelCodes(){
			super.writeJson(dao.initSelCodes(bean));
		}
}
