/*
 * Reads and writes parameter files in UTF-8, where the first line is a #-prefixed title followed
 * by # comment lines and key=value lines. load turns a file into ParamBean entries, getParamTitle
 * reads only its first line, and save rewrites the file while keeping its current title.
 */
package com.cyvivel.frame.param.util;

import com.cyvivel.frame.common.StringHelper;
import com.cyvivel.frame.exception.EHLException;
import com.cyvivel.frame.log.api.RunningLog;
import com.cyvivel.frame.param.bean.ParamBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class ParamUtil {
	private RunningLog logger = new RunningLog("EHL_FRAME");

	/**
	 * 参数加载[读取参数文件]
	 * @param path 参数路径
	 * @return 参数清单
	 * @throws EHLException
	 */
	@SuppressWarnings("deprecation")
	public List<ParamBean> load(String path) throws EHLException {
		InputStreamReader read  = null;
		BufferedReader    br    = null;
		try {
			read = new InputStreamReader(new FileInputStream(new File(path)), "UTF-8");
			br      = new BufferedReader(read);
			String data   = br.readLine();
			List<ParamBean> list = new ArrayList<ParamBean>();
			ParamBean pb = new ParamBean();
			String comment="";
			while (data!=null&&data.trim()!="") {
				pb = new ParamBean();
				if(data.startsWith("#")){
					// Removes every #, and the text becomes the comment for each later key until
					// the next # line. Comment lines are not added to the list, so the title line
					// serves as the comment of any keys that precede the next # line.
					data = data.replace("#", "").trim();
					pb.setComment(data);
					comment=data;
				}else if("".equals(data)){
					// 空行忽略
				}else{
					String[] param = data.split("=");
					pb.setKey(param[0].trim());
					pb.setComment(comment);
					// The value is everything after the first =, so "url=a=b" gives key "url" and
					// value "a=b"; "key=" splits into one part and gets null.
					pb.setValue(param.length>=2?data.substring(data.indexOf("=")+1):null);
					list.add(pb);
				}
				data = br.readLine();
			}
			return list;
		} catch (Exception e) {
			logger.error(path+" 参数读取异常！",e);
			throw new EHLException("PARAM_LOAD_ERROR",path);
		} finally {
			try {
				if(br!=null){
					br.close();
				}
			} catch (IOException e) {
			}
			try {
				if(read!=null){
					read.close();
				}
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * 获取参数标题
	 * @param path
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public String getParamTitle(String path){
		InputStreamReader read  = null;
		BufferedReader    br    = null;
		try{
			read = new InputStreamReader(new FileInputStream(new File(path)), "UTF-8");
			br      = new BufferedReader(read);
			String title   = br.readLine();
			// An empty file makes readLine return null, which fails here and yields null through
			// the catch.
			return  title.replace("#", "");
		}catch(Exception e){
			logger.error(path+" 参数标题读取异常！",e);
			return null;
		}finally{
			try {
				if(br!=null){
					br.close();
				}
			} catch (IOException e) {
			}
			try {
				if(read!=null){
					read.close();
				}
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * 保存参数到文件中
	 * @param path 参数路径
	 * @param paramList 参数集
	 * @throws EHLException
	 */
	public void save(String path,List<ParamBean> paramList)  throws EHLException{
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		try {
			// Read before the FileOutputStream opens, because opening truncates the file and the
			// title would be lost.
			String title = getParamTitle(path);
			fos = new FileOutputStream(path);
			osw=new OutputStreamWriter(fos,"UTF-8");
			osw.write("#");
			osw.write(StringHelper.obj2strEmpty(title));
			osw.write("\n");
			// Each entry is written as a # comment line followed by key=value, so load reads that
			// comment back onto the key.
			for (ParamBean paramBean : paramList) {
				osw.write("#");
				osw.write(StringHelper.obj2strEmpty(paramBean.getComment()).trim());
				osw.write("\n");
				osw.write(paramBean.getKey().trim());
				osw.write("=");
				osw.write(StringHelper.obj2strEmpty(paramBean.getValue()).trim());
				osw.write("\n");
			}
			osw.flush();
		} catch (Exception e) {
			logger.error(path+" 保存异常！",e);
			throw new EHLException("参数保存异常:"+e.getMessage());
		} finally {
			try {
				if(osw!=null){
					osw.close();
				}
			} catch (IOException e) {
			}
			try {
				if(fos!=null){
					fos.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
