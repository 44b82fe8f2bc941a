package fireworks.lwp.spring;

import android.content.Context;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.util.Date;

/*
 * Class for handling uncaught exceptions in the general thread.
 * It saves the stack trace
 */
public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {
 
    /**
     * The previous default handler is captured here and called last, so normal crash handling
     * still follows the file write.
     */
    private Thread.UncaughtExceptionHandler defaultUEH;
    private String localPath = "/mnt/sdcard/beauty/";
    private Context context;

    public CustomExceptionHandler(Context ctx) {
        // create a folder for the crash reports
        File f = new File(localPath);
        // mkdirs also creates missing parents. The results are ignored, and CheckPath repeats this
        // before each write.
        f.mkdir();
        f.mkdirs();
        context = ctx;
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    }
 
    @Override
    public void uncaughtException(Thread t, Throwable e) {
    	Writer result = new StringWriter();
    	PrintWriter printWriter = new PrintWriter(result);
    	e.printStackTrace(printWriter);
    	String stacktrace = result.toString();
    	printWriter.close();

        
        if (localPath != null) {
            writeToFile(stacktrace);
        }
        
        defaultUEH.uncaughtException(t, e);
    }
 
    public void writeToFile(String stacktrace) {
    	try {
        CheckPath();
    	// The name is the locale's date string, with any slash made a dash so that it stays one file
    	// in the folder. FileWriter truncates, so a later crash on the same day overwrites the
    	// earlier report.
    	String filename =   DateFormat.getDateInstance().format(new Date()).replace('/', '-');
        
        BufferedWriter writer = new BufferedWriter(new FileWriter(localPath + filename));
        writer.append(stacktrace);
        writer.flush();
        writer.close();
        
        Toast.makeText(context, stacktrace, Toast.LENGTH_LONG).show();
        
    	} catch (Exception e) {
            e.printStackTrace();
    	}
    }
    
    public void CheckPath() {
    	File f = new File(localPath);
        f.mkdir();
        f.mkdirs();  
    }
    
}
