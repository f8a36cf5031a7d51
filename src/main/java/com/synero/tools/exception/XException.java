package com.synero.tools.exception;

//自定义异常基类
public class XException extends Exception{
}
