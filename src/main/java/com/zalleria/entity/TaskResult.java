/*
 * Pairs an integer task id with an arbitrary result object; each constructor sets only the fields
 * it takes, so the other keeps its default of 0 or null.
 */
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
	
    /**
     * With this constructor the task id stays 0.
     */
    public TaskResult(Object mtaskobj) {
    	
        this.mtaskobj = mtaskobj;
    }


    public int getTaskid() {
        return mtaskid;
    }
    

    public Object getTaskobj() {
        return mtaskobj;
    }

    public void setTaskid(int mtaskid) {
        this.mtaskid = mtaskid;
    }

 
    public void setTaskobj(Object mtaskobj) {
        this.mtaskobj = mtaskobj;
    }

    
}
