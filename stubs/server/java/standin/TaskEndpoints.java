// Stand-in for the company's servers, written for this project: the task screen's endpoints
// (ticket operations, PM service check, PM session, contract report, report e-mail).
package standin;

import static standin.StandInServer.DOWNLOAD_FILE;
import static standin.StandInServer.NEW_URL_TRACKING;
import static standin.StandInServer.PM_SERVICES;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;
import standin.Wire.Result;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Jobs 7-9 (and the PM service screen's report and e-mail). */
final class TaskEndpoints {
    private TaskEndpoints() {}

    /** CheckStartPMService's code for "the PM service is final" (the app reads it as such). */
    static final int PM_FINAL = 9;

    static void register(StandInServer s) {
        s.route(NEW_URL_TRACKING, "TicketOperationExist", r -> operationExist(s.store(), r));
        s.route(NEW_URL_TRACKING, "SatrtTicketOperation", r -> startOperation(s, r));
        s.route(PM_SERVICES, "CheckStartPMService", r -> checkStartPm(s.store(), r));
        s.route(PM_SERVICES, "GetPmUserSession", r -> pmSession(s, r));
        s.route(PM_SERVICES, "ListEmails", r -> emails(s.store(), r));
        s.route(PM_SERVICES, "SendEmail", r -> sendEmail(s, r));
        s.route(DOWNLOAD_FILE, "DownloadContractReport", r -> report(s.store(), r));
        s.route(NEW_URL_TRACKING, "GetDocumentData", r -> document(s.store(), r));
    }

    /** model/Input/TicketStatusRequest. */
    static class TicketStatusRequest { String taskId, ticketCode; int delegationId; }

    /** model/Input/DownloadReportInput and its subclass EmailRequest. */
    static class ReportRequest {
        long ContractId;
        String FileType;
        Map<String, Long> Parameters;
        long branchCode;
        String branchTitle, customerTitle, Email;
    }

    /** model/Response/EmailResponse. */
    record EmailResponse(boolean data, int status, String message) {}

    // ---- NEW_URL_TRACKING ----

    /** The signed-in user's task that the request names (task id, ticket code, delegation index). */
    static Store.Task task(Store st, Request r, TicketStatusRequest in) {
        for (Store.Task t : st.tasks)
            if (t.userName.equals(r.user().userName) && t.ticketCode.equals(in.ticketCode) && t.tasUid.equals(in.taskId)
                    && t.delIndex != null && t.delIndex == in.delegationId) return t;
        return null;
    }

    static Store.TicketOperation operation(Store st, Store.Task t) {
        for (Store.TicketOperation o : st.ticketOperations)
            if (o.ticketCode.equals(t.ticketCode) && o.taskId.equals(t.tasUid) && o.delegationId == t.delIndex) return o;
        return null;
    }

    /** Success with no messages at all means "started"; the app reads it so. */
    static Result<Void> operationExist(Store st, Request r) {
        Store.Task t = task(st, r, r.as(TicketStatusRequest.class));
        if (t == null) return Result.fail("تیکت یافت نشد.");
        if (operation(st, t) == null) return Result.fail("عملیات این تیکت هنوز شروع نشده است.");
        Result<Void> ok = Result.ok(null);
        ok.messages = null;
        return ok;
    }

    /** Starts the operation once; starting it again answers the same operation id. */
    static Result<Map<String, Long>> startOperation(StandInServer s, Request r) {
        Store st = s.store();
        Store.Task t = task(st, r, r.as(TicketStatusRequest.class));
        if (t == null) return Result.fail("تیکت یافت نشد.");
        Store.TicketOperation o = operation(st, t);
        if (o == null) {
            o = new Store.TicketOperation();
            o.id = st.ticketOperations.stream().mapToLong(x -> x.id).max().orElse(7000) + 1;
            o.userName = r.user().userName;
            o.taskId = t.tasUid;
            o.ticketCode = t.ticketCode;
            o.delegationId = t.delIndex;
            o.startedAt = s.clock().millis();
            st.ticketOperations.add(o);
        }
        return Result.ok(Map.of("id", o.id));
    }

    // ---- PM_SERVICES ----

    static Result<Void> checkStartPm(Store st, Request r) {
        Store.PmService p = st.pmService(r.obj().has("pmServiceOrganizationId")
                ? r.obj().get("pmServiceOrganizationId").getAsLong() : 0);
        if (p == null) return Result.fail("سرویس PM یافت نشد.");
        if (p.isOpen) return Result.ok(null);
        Result<Void> res = Result.fail("سرویس این شعبه نهایی شده است.");
        res.code = PM_FINAL;
        return res;
    }

    /** A new session id for the signed-in user on the workflow (decision) site. */
    static Result<String> pmSession(StandInServer s, Request r) {
        Store.PmSession p = new Store.PmSession();
        p.sid = UUID.randomUUID().toString().replace("-", "");
        p.userName = r.user().userName;
        p.createdAt = s.clock().millis();
        s.store().pmSessions.add(p);
        return Result.ok(p.sid);
    }

    static Result<List<Store.Email>> emails(Store st, Request r) {
        Store.PmService p = st.pmService(r.obj().has("id") ? r.obj().get("id").getAsLong() : 0);
        if (p == null) return Result.fail("سرویس PM یافت نشد.");
        return Result.ok(p.emails);
    }

    /** The report exists once the PM service of that contract is final; the mail is recorded. */
    static EmailResponse sendEmail(StandInServer s, Request r) {
        ReportRequest in = r.as(ReportRequest.class);
        if (in.Email == null || !in.Email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return new EmailResponse(false, 400, "آدرس ایمیل معتبر نیست.");
        Store.PmService p = finalReport(s.store(), in);
        if (p == null) return new EmailResponse(false, 404, "گزارشی یافت نشد.");
        Store.SentMail m = new Store.SentMail();
        m.to = in.Email.trim();
        m.sentBy = r.user().userName;
        m.contractId = p.contractId;
        m.pmServiceOrganizationId = p.pmServiceOrganId;
        m.fileType = in.FileType;
        m.subject = "گزارش سرویس PM " + in.customerTitle + " - " + in.branchTitle + " (" + in.branchCode + ")";
        m.sentAt = s.clock().millis();
        s.store().sentMails.add(m);
        return new EmailResponse(true, 200, "ایمیل ارسال شد.");
    }

    static Store.PmService finalReport(Store st, ReportRequest in) {
        Long id = in.Parameters == null ? null : in.Parameters.get("PMServiceOrganizationId");
        Store.PmService p = st.pmService(id == null ? 0 : id);
        return p == null || p.contractId != in.ContractId || p.isOpen ? null : p;
    }

    // ---- DOWNLOAD_FILE ----

    /** The final PM service's report as a one-page PDF: its contract, branch and tickets. */
    static Object report(Store st, Request r) {
        ReportRequest in = r.as(ReportRequest.class);
        if (!"pdf".equalsIgnoreCase(in.FileType)) return new Reply(400, Map.of("message", "unsupported file type"));
        Store.PmService p = finalReport(st, in);
        if (p == null) return new Reply(404, Map.of("message", "report not found"));
        List<String> lines = new ArrayList<>();
        lines.add("PM service report");
        lines.add("Contract: " + p.contractId + " " + p.contractCode);
        lines.add("PM service organization: " + p.pmServiceOrganId);
        lines.add("Branch code: " + p.branchCode);
        lines.add("Final date: " + p.finalDate);
        for (Store.Task t : st.tasks)
            if (t.pmServiceOrganizationId != null && t.pmServiceOrganizationId == p.pmServiceOrganId)
                lines.add("Ticket " + t.ticketCode + ": " + t.deviceTitle + ", serial " + t.deviceSerial);
        return pdf(lines);
    }

    /** A rule document's bytes by its id (StrRequest). */
    static Object document(Store st, Request r) {
        String id = PmEndpoints.strData(r);
        for (Store.RuleDocument d : st.documents)
            if (d.id.equals(id)) return pdf(d.lines);
        return new Reply(404, Map.of("message", "document not found"));
    }

    /** A minimal valid PDF (one page, Helvetica); text is ASCII, other characters become '?'. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 790 Td 18 TL\n");
        for (String l : lines)
            text.append('(').append(l.replaceAll("[^ -~]", "?").replaceAll("([()\\\\])", "\\\\$1")).append(") Tj T*\n");
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
