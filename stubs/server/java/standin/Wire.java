// Stand-in for the company's servers, written for this project: the request and answer shapes,
// field for field as the app's Gson models name them.
package standin;

import java.util.ArrayList;
import java.util.List;

/** JSON shapes exchanged with the app; each mirrors the app model named in its comment. */
public final class Wire {
    private Wire() {}

    /** model/Result. */
    public static class Result<T> {
        public boolean success;
        public int totalCount;
        public List<Message> messages = new ArrayList<>();
        public int code;
        public T data;

        public static <T> Result<T> ok(T data) {
            Result<T> r = new Result<>();
            r.success = true;
            r.data = data;
            if (data instanceof List<?> l) r.totalCount = l.size();
            return r;
        }

        public static <T> Result<T> fail(String text) {
            Result<T> r = new Result<>();
            r.messages.add(new Message(text));
            return r;
        }

        public Result<T> msg(String text) {
            messages.add(new Message(text));
            return this;
        }
    }

    /** model/Message. */
    public static class Message {
        public String text;
        public int priority;
        public int type;

        public Message(String text) { this.text = text; }
    }

    /** model/Login/InputAuthenticate. */
    public static class InputAuthenticate {
        public String user, password, imei, osId, mobileName, appVersion;
    }

    /** model/Login/TrackerAuthenticateResponse. */
    public static class TrackerAuthenticateResponse {
        public long userId;
        public String userToken;
        public String userName;
        public boolean allowForceClose;
        public boolean isPasokhUser;
        public boolean isKITSupportUser;
        public String personPhotoBase64;
        public String oldGuid;
        public boolean isAtmUser;
        public String displayString;
        public String personId;
        public String mobileId;
        public String refreshToken;
        public boolean isGostaranUser;
    }

    /** model/Login/RefreshLoginRequest. */
    public static class RefreshLoginRequest {
        public String refreshToken, clientId;
    }

    /** model/Login/LoginResult. */
    public static class LoginResult {
        public boolean status;
        public String message;
        public String jwtToken;
        public String refreshToken;
    }

    /** model/Input/ChangePassword. */
    public static class ChangePassword {
        public String OldPassword, NewPassword;
    }

    /** model/Response/UrlSetting. */
    public static class UrlSetting {
        public String name, url;

        public UrlSetting(String name, String url) { this.name = name; this.url = url; }
    }

    /** model/OnlineTodayStatus. */
    public static class OnlineTodayStatus {
        public boolean specialPerson;
        public boolean existValue;
        public List<Store.BaseLocation> locationList;
    }

    /** model/MonitoringSchedule; the dates are "/Date(ms)/" strings (helper/JsonDateDeserializer). */
    public static class MonitoringSchedule {
        public long Id;
        public long PersonId;
        public String scheduleDateFrom;
        public String scheduleDateTo;
        public String holidayDate;
        public int ScheduleType;
    }

    /** model/Input/MixInboxRequest. */
    public static class MixInboxRequest {
        public String token, network, ProcessId;
        public int StartIndex, Length;
    }
}
