/*
 * Starts services when the web application starts and shuts them down when it stops.
 * contextInitialized settles the log directory, creates the logger, loads the parameter class,
 * then reads serverinit.conf line by line and passes each entry to a loadClass overload. An entry
 * with a delay gets its own Timer through InitTask, and one without a delay is initialised at
 * once. Both paths record the service in the static initList, which contextDestroyed walks to call
 * distroy on each.
 */
package com.cyvivel.frame.serviceinit;

import com.cyvivel.frame.common.StringHelper;
import com.cyvivel.frame.log.Constants;
import com.cyvivel.frame.log.api.RunningLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Timer;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class ServerInitListener implements ServletContextListener {
		
		/**
		 * A delayed service is added when it is scheduled, so distroy can reach a service whose
		 * init has not run yet.
		 */
		private static ArrayList<ServerInitInterface> initList = new ArrayList<ServerInitInterface>();
		
		private static RunningLog logger = null;
		
		public void contextDestroyed(ServletContextEvent sce) {  //卸载，调用已启动类的卸载方法
			for(int i=0;i<initList.size();i++){
				ServerInitInterface init = initList.get(i); 
				init.distroy();
			}
		}  
  
    public void contextInitialized(ServletContextEvent sce) { //加载
    	try{
    		//加载日志
        	loadLogPath(sce);
            // The logger is created only after loadLogPath has settled Constants.logPath.
            logger = new RunningLog("EHL_FRAME");
         
            //加载参数,放在这里加载的话不需要在配置文件里面去设置
            loadClass("com.cyvivel.frame.param.servlet.ParamServlet");
            
            //获得配置文件的路径
        	URI uri = this.getClass().getResource("/config/initconfig/serverinit.conf").toURI();
        	File f = new File(uri);
        	//判断配置文件是否存在
     		if(!f.exists()){
     			logger.info("service.conf文件不存在");
     			return;
     		}
     		
     		//文件转换为Reader
     		FileInputStream input = new FileInputStream(f);
     		InputStreamReader reader = new InputStreamReader(input,"UTF-8");
     		BufferedReader conf = new BufferedReader(reader);  //读取配置文件里面的数据
     		String s = conf.readLine();
     		
     		while(s != null){ //一行一行的获取
     			if(StringHelper.isNotEmpty(s)){
     				s = s.trim();
     				String[] temps = s.split(":");
     				
     				System.out.println(s);
     				// Any line containing '#' anywhere is skipped, not only lines that start with
     				// it.
     				if(s.indexOf("#")==-1){  //不含注释符号，-1代表是没有的
     					// For example "com.x.Job:5" splits into two parts and is scheduled 5
     					// seconds later, while "com.x.Job" alone is initialised at once.
     					if(temps.length >= 2)
     						loadClass(temps);  //类名:延时秒数
     					else
     						loadClass(temps[0]);
     				}
     			}
     			
     			s = conf.readLine();
     		}
     		conf.close();
    	}catch(Exception e){
    		logger.error("初始化serverinit.conf配置类失败:"+e);
    		e.printStackTrace();
    	}
    }
    
    /**
     * temps[0] is the class name and temps[1] the delay in seconds, and any further parts are
     * ignored.
     */
    public void loadClass(String[] temps){
		try{
			logger.info("延时启动"+temps[0]);
			ServerInitInterface service = (ServerInitInterface)Class.forName(temps[0]).newInstance(); //返回类类型加载的类
			int delay = Integer.parseInt(temps[1]);
			
    		new Timer().schedule(new InitTask(service),delay*1000);
    		initList.add(service);
		}catch(Exception e){
			// Any failure, such as a non-numeric delay or a class that cannot be created, falls
			// back to a fresh instance with a fixed 2000 ms delay.
			logger.error("初始化失败,延时2秒继续启动："+e);
			e.printStackTrace();
			try{
				ServerInitInterface service = (ServerInitInterface)Class.forName(temps[0]).newInstance();
				
	    		new Timer().schedule(new InitTask(service),2000);
	    		initList.add(service);
			}catch(Exception exc){
				logger.error("初始化失败,延时2秒继续启动仍然失败："+exc);
				exc.printStackTrace();
			}
		}
    }
    
    /**
     * Runs init on the calling thread and registers the service only if init returns without an
     * exception.
     */
    public void loadClass(String className){
    	try{
			ServerInitInterface service = (ServerInitInterface)Class.forName(className).newInstance(); //这里传过来的就是对应的名字了
			logger.info("启动"+className);
			service.init();
			
			initList.add(service);
		}catch(Exception e){
			e.printStackTrace();
			logger.error("初始化serverinit.conf配置类失败:"+e);
		}
    }
    
    public void loadLogPath(ServletContextEvent config){
    	InputStreamReader read = null ;
		BufferedReader br = null;
	   	try{
			String paramPath=this.getClass().getResource("/config/paramconfig/sys.conf").getPath().replaceAll("%20", " ");  //解决目录下面含有空格的，把空格编码过，现在给还原 
			paramPath = URLDecoder.decode(paramPath,"utf-8");
			read = new InputStreamReader(new FileInputStream(new File(paramPath)),"UTF-8");
			br = new BufferedReader(read);
			String data = br.readLine();
	
			while(data != null && data.trim() != ""){
				if(data.startsWith("#")||"".equals(data)){
					;
				} else{
					String[] param = data.split("=");
					
					// Stops at the first line whose key before '=' is logpath. The value is
					// everything after the first '=', so "logpath=/data/logs" gives "/data/logs",
					// and "logpath" with no '=' gives null.
					if("logpath".equals(param[0].trim())){
						Constants.logPath = param.length>=2?data.substring(data.indexOf("=") + 1):null;
						break;
					}
				}
				
				data = br.readLine();
			}
		}catch (Exception e){
		    e.printStackTrace();
	 	}finally{
			try{
				if(br != null){
					br.close();
				}
			}catch(IOException e){
				;
			}
			try{
				if(read !=null){
					read.close();
				}
			}catch(IOException e){
				;
			}
		}
	    
	    // A default is used only when sys.conf gave no usable value.
	    if(StringHelper.isEmpty(Constants.logPath)){
	    	setLogPath(config);
	    }
	}
    
    /**
     * Uses the directory two levels above the web root, so a real path of /opt/server/webapps/app/
     * gives /opt/server.
     */
    private static void setLogPath(ServletContextEvent config){
    	try{
    		Constants.logPath = new File(new File(URLDecoder.decode(config.getServletContext().getRealPath(
    				"/"), "utf-8")).getParentFile().getPath()).getParentFile().getPath();
    		
    	}catch(Exception e){
    		e.printStackTrace();
    		System.err.println("加载日志默认路径失败："+e);// 日志路径未定，还没有logger
    	}
    }
}
