package com.zalleria.entity;

/**
 * The 804 reply as SearchTask parses it; nothing reads more than the envelope.
 */
public class MainImg extends BaseJsonResult {
}
