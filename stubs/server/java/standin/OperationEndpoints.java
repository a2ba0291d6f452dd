// Stand-in for the company's servers, written for this project: the tracking service's ticket
// operations that the older task screen (KITILTaskOperationActicity) asks about and starts.
package standin;

import static standin.StandInServer.TRACKING_SERVICES;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class OperationEndpoints {
    private OperationEndpoints() {}

    static void register(StandInServer s) {
        s.route(TRACKING_SERVICES, "OperationStatus", r -> operationStatus(s.store(), r.obj()));
        s.route(TRACKING_SERVICES, "StartOperation", r -> startOperation(s.store(), r.obj()));
    }

    /** The old services' answer: a result and a message word. */
    static Map<String, Object> answer(Boolean result, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Result", result);
        m.put("ResultMessage", message);
        return m;
    }

    static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    static Map<String, Object> operationStatus(Store store, JsonObject in) {
        String taskId = text(in, "taskId"), personId = text(in, "personId");
        if (taskId.isEmpty() || personId.isEmpty()) return answer(false, "Some Value is Empty");
        return store.operation(taskId, personId) != null ? answer(true, "Exist") : answer(false, "NotExist");
    }

    static Map<String, Object> startOperation(Store store, JsonObject in) {
        Store.Operation op = new Store.Operation();
        op.taskId = text(in, "taskId");
        op.personId = text(in, "personId");
        op.ticket = text(in, "ticket");
        op.organizationId = text(in, "organizationId");
        op.mobileId = text(in, "mobileId");
        if (op.taskId.isEmpty() || op.personId.isEmpty() || op.ticket.isEmpty()) return answer(false, "Some Value is Empty");
        if (store.operation(op.taskId, op.personId) != null) return answer(true, "ExistTicket");
        store.operations.add(op);
        return answer(true, "Success");
    }
}
