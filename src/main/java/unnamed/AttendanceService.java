/*
 * Serialises a list of attendance records and posts it to the attendance-create path through the
 * inherited request helper, with a String callback.
 */
package unnamed;

import android.content.Context;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.Attendance;
import com.ag.server.kg.model.Work;

import java.util.List;

public class AttendanceService extends ZBaseService {

	public static void createAttendanceRecord(Context context, List<Attendance> attendances, ICallBack<String> callback, Work work) {
		ClassLogger.logStart(AttendanceService.class, "/attendance/createAttendanceRecord");
        ZResult<String> result = new ZResult<String>();
        // The Work object travels on the result holder, not in the JSON body, so it stays attached
        // to the result the helper is given.
        result.obj = work;
        
        String json = JsonUtils.toJsonForRequest(attendances);
        request(context, json, "/DistagonServer/attendance/createAttendanceRecord", result, null, callback);
	}
	
}
