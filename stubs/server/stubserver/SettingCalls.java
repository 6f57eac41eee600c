/* Stub server calls of the settings screens: feedback (api.md 3.11), kept per user. */
package stubserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SettingCalls {
    private final Map<Long, List<JSONObject>> mFeedback = new HashMap<>();

    static void register(StubServer server) {
        SettingCalls calls = new SettingCalls();
        server.mCalls.put("feedback", calls::feedback);
    }

    JSONObject feedback(StubServer.Req q) throws Exception {
        StubServer.User user = q.user();
        if (q.s("content").isEmpty()) {
            throw new StubServer.Fail("请输入反馈信息！");
        }
        mFeedback.computeIfAbsent(user.mId, k -> new ArrayList<>()).add(StubServer.obj("from_type", q.s("from_type"),
                "content", q.s("content"), "time", System.currentTimeMillis()));
        return StubServer.ok(null);
    }
}
