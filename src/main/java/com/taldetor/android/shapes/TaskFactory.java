/*
 * Builds Task objects from the JSON array in the tasks.json asset. createTasks reads the whole
 * asset into a string, parses each entry with createTask, and keeps only tasks whose category is
 * in the given list. Resource ids are found by reflection on R.drawable and R.raw fields named
 * after the task name plus a suffix. A missing resource or a malformed entry therefore surfaces as
 * a RuntimeException.
 */
package com.taldetor.android.shapes;

import android.content.Context;
import android.graphics.Point;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskFactory {

	private static final String OUTLINE_SUFFIX = "_outline";
    private static final String PART_SUFFIX = "_part_";
    private static final String LAYOUT_SUFFIX = "_layout";
    
    private Context mContext;
    
    public TaskFactory(Context context) {
        mContext = context;
    }
	
    public List<Task> createTasks(List<Category> categories) {
        try {
            InputStream is = mContext.getAssets().open("tasks.json");
            List<Task> result = new ArrayList<Task>();
            JSONArray tasks = new JSONArray(readText(is));
            for (int i = 0; i < tasks.length(); i++) {
                JSONObject taskObj = tasks.getJSONObject(i);
                Task task = createTask(taskObj);
                // Every entry is parsed, even ones that are then filtered out, so a bad entry
                // anywhere fails the whole call.
                if (categories.contains(task.getCategory())) {
                    result.add(task);
                }
            }
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    private Task createTask(JSONObject taskObj) throws JSONException {
        String name = taskObj.getString("name");
        Task result = new Task();
        result.setName(name);
        result.setTitle(taskObj.getString("title"));
        result.setImageResource(getDrawableId(name));
        result.setLayoutResource(getDrawableId(name + LAYOUT_SUFFIX));
        result.setOutlineResource(getDrawableId(name + OUTLINE_SUFFIX));
        result.setSoundResource(getRawId(name));
        // The category is upper-cased with Locale.US so valueOf matches the enum constant names
        // whatever the device locale is. An unknown name throws IllegalArgumentException.
        result.setCategory(Category.valueOf(
                taskObj.getString("category").toUpperCase(Locale.US)));
        
        result.setPieces(createPieces(taskObj));
        return result;
    }
    
    private List<PieceData> createPieces(JSONObject taskObj) throws JSONException {
        List<PieceData> result = new ArrayList<PieceData>();
        String name = taskObj.getString("name");

        JSONArray pieces = taskObj.getJSONArray("pieces");
        for (int i = 0; i < pieces.length(); i++) {
            // Each piece is an [x, y] array. Entry i (counting from 0) uses the drawable
            // <name>_part_<i+1>, so for a task named n the first piece is n_part_1.
            JSONArray p = pieces.getJSONArray(i);
            int resource = getDrawableId(name + PART_SUFFIX + (i + 1));
            Point destPosition = new Point(p.getInt(0), p.getInt(1));
            
            result.add(new PieceData(resource, destPosition));
        }
        
        return result;
    }
    
    private int getDrawableId(String name) {
        try {
            return R.drawable.class.getField(name).getInt(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    private int getRawId(String name) {
        try {
            return R.raw.class.getField(name).getInt(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    private String readText(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        byte buf[] = new byte[1024];
        int len;
        try {
            // The stream is copied in 1024-byte chunks until read returns -1 at end of stream.
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {

        }

        // The bytes are decoded with the platform default charset. If reading throws, whatever was
        // copied before that point is returned.
        return outputStream.toString();
    }
	
}
