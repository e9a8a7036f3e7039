/*
 * Computes lowercase hexadecimal MD5 digests of strings and files through one shared MessageDigest
 * created when the class loads. That digest object keeps state between update and digest, so both
 * getMd5 overloads hold a static ReentrantLock around the pair of calls and release it in finally.
 * bufferToHex then turns the 16 digest bytes into 32 hex characters.
 */
package com.valrovan.push.util;

import com.valrovan.push.exception.HttpAccessException;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.locks.ReentrantLock;

public class Md5Util
{    
	/**
	 * Non-fair lock that makes threads take turns using md5.
	 */
	private static ReentrantLock reentrantLock = new ReentrantLock(false);
    private static MessageDigest md5 = null;  
    static {      
        try {       
            md5 = MessageDigest.getInstance("MD5");     
        } catch (NoSuchAlgorithmException e) {          
            e.printStackTrace();      
        }
    }
    
    
    public static String getMd5(String str) throws HttpAccessException
    {     
        if (str == null) {         
           return null;      
        }   
        
        try{
        	// lockInterruptibly throws if the thread is interrupted while waiting; that lands in
        	// the catch as an HttpAccessException, and the finally unlocks only when this thread
        	// actually holds the lock.
        	reentrantLock.lockInterruptibly();
        	md5.update(str.getBytes("UTF-8"));     
	        // digest() also resets md5, so the next caller starts from an empty state.
	        return bufferToHex(md5.digest());
        }
        catch (Exception e) {
        	e.printStackTrace();
        	throw new HttpAccessException(-301, "加密请求时出现了错误，请联系客服", e);
        }
        finally{
	    	try
	    	{
	    		if(reentrantLock.isHeldByCurrentThread())
	    		{
	    			reentrantLock.unlock();
	    		}
	    	}catch(Exception e){
	    		e.printStackTrace();
	        	throw new HttpAccessException(-301, "加密请求时出现了错误，请联系客服", e);
	    	}
        }
    }  
    
        
	/**
	 * Returns null instead of throwing when the file can't be opened, mapped or hashed.
	 */
	public static String getMd5(File file)
	{
		String md5String = null;
		FileInputStream in = null;
		try
		{    
			reentrantLock.lockInterruptibly();
			in = new FileInputStream(file);
			// Maps the whole file read-only, from offset 0 to its current length, so the digest
			// covers every byte.
			MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
			md5.update(byteBuffer);
			md5String = bufferToHex(md5.digest());    
		}
		catch (Exception e)
		{
			e.printStackTrace();   
		}
		finally{
			try
	    	{
	    		if(reentrantLock.isHeldByCurrentThread())
	    		{
	    			reentrantLock.unlock();
	    		}
	    		if(in != null)
	    		{
	    			in.close();
	    		}
	    	}catch(Exception e)
	    	{
	    		e.printStackTrace();
	    	}
		}

		return md5String;
	}
 
    
    private static String bufferToHex(byte bytes[])
    {    
         StringBuffer sb = new StringBuffer();     
         for (int i = 0; i < bytes.length; i++) 
         {        
        	 // 0xFF & widens the signed byte to 0..255; a value below 16 gives one hex digit and
        	 // gets a leading zero, e.g. byte 10 becomes "0a" and byte -1 becomes "ff".
        	 if (Integer.toHexString(0xFF & bytes[i]).length() == 1)
        	 {                        
        		 sb.append("0").append(Integer.toHexString(0xFF & bytes[i]));    
        	 }
        	 else
        	 {                             
        		 sb.append(Integer.toHexString(0xFF & bytes[i]));   
        	} 
         } 
         
         return sb.toString().toLowerCase();
    }

}
