/*
 * Runs HTTP operations on background threads, at most four at once per client, and queues the rest
 * in a static vector that all instances share. Each started operation is paired with an
 * OperationRunner, which stays in the operations table until removeOperation drops it.
 * nextEnqueuedOperation then starts the oldest waiting one. The static queue is also the lock for
 * the table, so starts, cancels and removals never interleave.
 */
package com.jallador.m2active.client.j2me.hal;

import com.jallador.m2active.client.j2me.Client;

import java.util.Hashtable;

import unnamed.AppContext;
import unnamed.HttpClient;
import unnamed.HttpOperation;
import unnamed.OperationRunner;
import unnamed.PreallocatedVector;
import unnamed.SocketConnectionManager;

public class J2MEHttpClient implements HttpClient {

	private String userAgent = null;
	private Hashtable operations = new Hashtable();
    
	private static PreallocatedVector pendingQueue = new PreallocatedVector();
    
    public void addOperation(HttpOperation op) {
    	synchronized(pendingQueue) {
    		// Four is the concurrency limit. The runner goes into the table before its thread
    		// starts, so a cancel that arrives at once finds it.
    		if (operations.size() < 4) {
    			OperationRunner er = new OperationRunner(this, op);
    			operations.put(op, er);
    			(new Thread(er)).start();
    		}
    		else {
    			pendingQueue.addElement(op);
    		}
    	}
    }
    
    public void nextEnqueuedOperation() {
    	synchronized(pendingQueue) {
    		// It takes the head, so queued operations start in arrival order. The four-operation
    		// limit is not checked again here.
    		if (pendingQueue.size() > 0) {
    			HttpOperation op = (HttpOperation)pendingQueue.elementAt(0);
    			pendingQueue.removeElementAt(0);
    			OperationRunner er = new OperationRunner(this, op);
    			operations.put(op, er);
    			(new Thread(er)).start();
    		}
    	}
    }
    
    public void cancelOperation(HttpOperation op) {
   		synchronized(pendingQueue) {
			// is the op currently running
			OperationRunner er = (OperationRunner)operations.get(op);
			// A running operation is only flagged, and its runner is left to notice the flag.
			if (er != null) {
				er.cancelled = true;
			} else if (pendingQueue.removeElement(op)) {
				// a queued one is never started: it completes cancelled, as a running one does
				op.setStatus(1);
				op.complete();
			}
   		}
    }
    
    public String getUserAgent() {
    	// The string is built once and cached, joining package, platform, build number, version,
    	// device and OS with slashes.
    	if (userAgent == null) {
    		String pkgName = Client.instance.getAppProperty("app-package");
    		String appType = AppContext.getPlatform().getPlatformName();
    		String buildNo = SocketConnectionManager.buildNumber + "";
    		String version = Client.instance.getAppProperty("MIDlet-Version");
    		String deviceName = AppContext.getPlatform().getDeviceName();
    		String osVersion = AppContext.getPlatform().getOsVersion();
    
    		userAgent = pkgName + "/" + appType + "/" + buildNo + "/" + 
    			version + "/" + deviceName + "/" + osVersion;
    	}
    	return userAgent;
    }
    
    public static String getFieldFromHeader(String field, String header) {
        int i = header.indexOf(field + "=");
        if (-1 != i) {
            i += field.length() + 1;
            // For field "realm" in the header realm="abc" nonce=x, i lands on the opening quote
            // and "abc" is returned. An unquoted value runs to the next space or to the end.
            if (header.charAt(i) == '"') {
                int end = header.indexOf("\"", i + 1);
                if (-1 == end) {
                    throw new IllegalArgumentException("Header not in expected format, quoted string is not terminated");
                }
                return header.substring(i + 1, end);
            }
            int end = header.indexOf(" ", i + 1);
            if (-1 == end) { // reached the end of the string
                end = header.length();
            }
            return header.substring(i, end);
        }
        return null;
    }

    public static String getBaseUrl(String url) {
        int pos = url.lastIndexOf('/');
        if (pos < 8) return url;
        return url.substring(0, pos);
    }

    /** Called by the OperationRunner when its operation has finished. */
    public void removeOperation(HttpOperation op) {
    	synchronized(pendingQueue) {
    		operations.remove(op);
    	}
    }
}
