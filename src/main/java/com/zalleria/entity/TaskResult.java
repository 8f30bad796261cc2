package com.zalleria.entity;

public class TaskResult {


	public TaskResult(int mtaskid) {
		this.mtaskid = mtaskid;
	}

	public TaskResult(int mtaskid, Object mtaskobj) {
		this.mtaskid = mtaskid;
		this.mtaskobj = mtaskobj;
	}


	// 任务id
	private int mtaskid;
	// 任务结果对象
	private Object mtaskobj;
	
    public TaskResult(Object mResultObj) {
    	
        this.mtaskobj = mResultObj;
    }


    public int getTaskid() {
        return mtaskid;
    }
    

    public Object getTaskobj() {
        return mtaskobj;
    }

    public void setTaskid(int mid) {
        this.mtaskid = mid;
    }

 
    public void setTaskobj(Object mObj) {
        this.mtaskobj = mObj;
    }

    
}
