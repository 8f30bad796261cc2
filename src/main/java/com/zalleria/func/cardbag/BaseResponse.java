/*
 * Base class of MoreBusinessesJob, holding reply-wide fields that are all private and have no
 * accessors here.
 */
package com.zalleria.func.cardbag;

/**
 * 
 * <pre>
 * < 网络回调BaseBean >
 * </pre>
 */
public class BaseResponse {
    private boolean isrecommand;
    private int datatype;
    private int returncode;
    private int id;
    private String weburl;
}
