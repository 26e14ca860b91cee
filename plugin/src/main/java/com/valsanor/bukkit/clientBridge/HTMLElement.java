/*
 * One buffered log entry, holding its message, the level name the HTML page uses as a CSS class,
 * and the call stack captured when it was logged.
 */
package com.valsanor.bukkit.clientBridge;

public class HTMLElement {
	public HTMLElement(StackTraceElement[] stacktrace, String message, String type)
	{
		this.type=type;
		this.message= message;
		this.stacktrace=stacktrace;
	}
	public String type;
	public String message;
	public StackTraceElement[] stacktrace;
	/**
	 * Flattens the stack into one string, writing each frame as file|class.method:line followed by
	 * <br/>. An empty array gives "".
	 */
	public String getStackTrace()
	{
		String s = "";
		for(int i =0;i<stacktrace.length;i++)
		{
			s+=stacktrace[i].getFileName()+"|";
			s+=stacktrace[i].getClassName()+".";
			s+=stacktrace[i].getMethodName()+":";
			s+=Integer.toString(stacktrace[i].getLineNumber());
			s+="<br/>";
		}
		s.replaceAll("[\n\"]","");
		return s;
	}
}
