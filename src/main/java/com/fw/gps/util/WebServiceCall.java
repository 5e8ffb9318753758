/*
 * Makes one SOAP call to the server path stored in AppConfig. The call runs on a worker thread,
 * with an optional progress dialog and result listeners. The caller passes a method name to the
 * constructor, adds listeners, then calls executeAsync or executeWithLogin with the parameters.
 * Both add a "Key" entry and every parameter as SOAP properties, then start the worker. The worker
 * posts to handlers to show and later dismiss the dialog, runs callService, and passes the result
 * on. executeAsync delivers it through notifyHandler; executeWithLogin calls the listeners
 * directly on the worker. Every handler binds to the Looper of the constructing thread, so the
 * object must be built on a thread that has one.
 */
package com.fw.gps.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.yczx.R;

import java.util.Enumeration;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceCall {

	public interface ResultListener extends EventListener  {  
        void onResult(String method, int errorCode, String data);  
  } 

	/**
	 * Passed to listeners unchanged; the response never sets it.
	 */
	private int errorCode;
	private Context context;
	/**
	 * Null means no progress dialog and no connection-error toast.
	 */
	private String dialogMessage;
	private String methodName;
	private SoapObject soapObject; 
	
	private String apiKey = "YOUR_API_KEY";
	
	private String result = null;
	
	private Dialog progressDialog;
	
	/**
	 * Set only by executeWithLogin. It makes the worker call listeners itself instead of posting
	 * to notifyHandler.
	 */
	private boolean deferred;
	
	/**
	 * A null dialogMessage runs the call with no dialog.
	 */
	public WebServiceCall(Context context, int errorCode, String dialogMessage, String methodName)
	{
		this.methodName = methodName;
		soapObject = new SoapObject("http://tempuri.org/", methodName);
		
		this.context = context;
		this.errorCode = errorCode;
		this.dialogMessage = dialogMessage;
	}
	
	public WebServiceCall(Context context, int errorCode, boolean progress, String methodName)
	{
		this.methodName = methodName;
		soapObject = new SoapObject("http://tempuri.org/", methodName);
		
		this.context = context;
		this.errorCode = errorCode;
		
		// When progress is false, dialogMessage stays null, so the call runs silently.
		if (progress)
			this.dialogMessage = (String)context.getResources().getText(R.string.wait);
	}
	
	// The last argument is accepted but not used
	public WebServiceCall(Context context, int errorCode, boolean progress, String methodName, boolean reserved)
	{
		this.methodName = methodName;
		soapObject = new SoapObject("http://tempuri.org/", methodName);
		
		this.context = context;
		this.errorCode = errorCode;
		
		if (progress)
			this.dialogMessage = (String)context.getResources().getText(R.string.wait);
	}
	
	private String callService()
	{
		String ret = null;
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		// Sends parameters in .NET-style namespaced form. The base64 marshal registered next lets
		// byte[] values go out as base64.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		
		MarshalBase64 marshal = new MarshalBase64();
		marshal.register(envelope);
		
		HttpTransportSE httpTransport = new HttpTransportSE(AppConfig.getInstance(context).getServerPath());
		
		httpTransport.debug = true;
		try 
		{
			SoapObject envelopeBody = null;
			
			Log.i("WebService.Get", methodName);
			
			httpTransport.call("http://tempuri.org/" + methodName, envelope);
			envelopeBody = (SoapObject) envelope.bodyIn;
			
			Log.i("WebService.Get",envelopeBody.toString());
			
			// Reads the property named after the method plus "Result", for example
			// "UpdateAppIDByAndroidResult". A missing property throws and lands in the catch,
			// giving null.
			ret = envelopeBody.getProperty(methodName + "Result").toString();
		} catch (Exception exception) 
		{
			ret = null;
			
			// Listeners are still notified afterwards, with null data.
			errorHandler.sendEmptyMessage(0);			//Show message
			
			exception.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Builds a dialog that the user cannot cancel; the caller must show it and later dismiss it.
	 */
	public static Dialog createProgressDialog(Context context, String message)
	{
    	LayoutInflater inflater = LayoutInflater.from(context);  
        View v = inflater.inflate(R.layout.progress_layout, null);
        LinearLayout layout = (LinearLayout)v.findViewById(R.id.dialog_view);
        ImageView loadingImage = (ImageView)v.findViewById(R.id.img);
        TextView tipTextView = (TextView)v.findViewById(R.id.tipTextView);
        
        Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog);
        loadingImage.startAnimation(loadingAnimation);
        tipTextView.setText(message);
		
		Dialog loadingDialog = new Dialog(context, R.style.progress_dialog);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        
        return loadingDialog;
	}
	
	public void executeAsync(HashMap<String, Object> params)
	{
		// Adds "Key" to the caller's own map. Properties are added in HashMap iteration order,
		// which is not fixed, so the server must match them by name.
		params.put("Key", apiKey);
		
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			soapObject.addProperty(entry.getKey(), entry.getValue());
		}		
		
        worker = new Thread( requestRunnable );
        worker.start();
	}
	
	public void executeWithLogin(HashMap<String, Object> params)
	{
		deferred = true;
		
		params.put("Key", apiKey);
		
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			soapObject.addProperty(entry.getKey(), entry.getValue());
		}		
		
        worker = new Thread( requestRunnable );
        worker.start();
	}
	
    private Thread worker = null;

    private Vector<ResultListener> listeners = new Vector<ResultListener>();  
    
   private Lock listenersLock= new ReentrantLock();  

   /**
    * Runs on the worker thread. Its Looper lets deferred listeners show a Toast there; it quits
    * once the messages already posted to it are handled, so the thread ends after the call.
    */
   private Runnable requestRunnable = new Runnable() {

      public void run() 
      {
    	  Looper.prepare();
    	  
    	  // The dialog is posted before the request so it shows while the call runs. Handlers are
    	  // used because views belong to the constructing thread.
    	  if( null != dialogMessage) 
              showDialogHandler.sendEmptyMessage( 0 );
        
	      result = callService();
  
	      if (!deferred)
	      {
	    	  // Delivery happens on the constructing thread, so listeners may update views there.
	    	  notifyHandler.sendEmptyMessage(0); 
	      }
	      else
	      {
	    	  // Listeners run on this worker thread here, so they must not touch views.
	    	  notifyListeners(methodName, errorCode, result);
	      }

	      // Posted after the notify message on the same Looper, so listeners called through
	      // notifyHandler run before the dialog closes.
	      if( null != dialogMessage) 
	    	  dismissDialogHandler.sendEmptyMessage( 0 );
	      
	      Looper.myLooper().quitSafely();
	      Looper.loop();
      }
      
   };

   private Handler notifyHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         try {
            super.handleMessage(msg);
            notifyListeners(methodName, errorCode, result);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   };
      
   private Handler showDialogHandler = new Handler() {
	      @Override
	      public void handleMessage(Message msg) {
	         try {
	            super.handleMessage(msg);
	            progressDialog = createProgressDialog(context, dialogMessage);
	            progressDialog.show();
	         } catch (Exception e) {
	            e.printStackTrace();
	         }
	      }
	};

	private Handler dismissDialogHandler = new Handler() {
	      @Override
	      public void handleMessage(Message msg) {
	         try {
	            super.handleMessage(msg);
	            // Guards against the show step having failed and left no dialog.
	            if (null != progressDialog) {
	            	progressDialog.dismiss();
	            }
	         } catch (Exception e) {
	            e.printStackTrace();
	         }
	      }
	};
	
	private Handler errorHandler = new Handler() {
	      @Override
	      public void handleMessage(Message msg) {
	         try {
	            super.handleMessage(msg);
	            // The toast appears only when a dialog was requested, so calls that run without
	            // one fail with no message.
	            if( null != dialogMessage) {
	            	Toast.makeText(context,R.string.connecterror, Toast.LENGTH_LONG).show();
	            }
	         } catch (Exception e) {
	            e.printStackTrace();
	         }
	      }
	}; 
	  
	public void addListener(ResultListener listener) 
	{  
		listenersLock.lock();  
		try {  
			// Listeners stay registered for the object's lifetime. One added twice is called
			// twice.
			listeners.addElement(listener);  
		} finally {  
			listenersLock.unlock();  
		}  
	}  
  
  /**
   * @param method 方法名
   * @param errorCode 错误码
   * @param data 响应的数据
   * **/
  public void notifyListeners(String method, int errorCode, String data) 
  {  
	  // A single try wraps the loop, so an exception from one listener skips every listener after
	  // it.
	  try {  
		  
		  Enumeration<ResultListener> i = listeners.elements();  
		  while (i.hasMoreElements()) {  
			  ResultListener listener = i.nextElement();  
			  
			  listener.onResult(method, errorCode, data);
		  }  
	  } catch (Exception e) {  
		  e.printStackTrace();  
	  }  
  }  
}
