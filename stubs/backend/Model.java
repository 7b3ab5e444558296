// Stand-in for the app's backend, which can't be had here: the in-memory records the stand-in
// works on, loaded from the seed file data.json (classpath /backend/data.json, else
// stubs/backend/data.json). Fields named like the app's beans keep the bean's name.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Model {
    private Model() {}

    static class Office { String id, parentId, parentIds, name, code; }

    static class Area { String id, parentId, name; }

    static class Nation { String id, nation; }

    static class Education { String value, label; }

    static class Role { String id, name, enname; }

    static class User {
        String id, loginName, password, no, name, email, phone, mobile, officeId, remarks;
        List<String> roles = new ArrayList<>();          // role ennames
        String idCard, birthday, nationId, sex, education, blMarriage, blOneChild;
        String birthplaceProvinceId, birthplaceCityId, birthplaceCountyId;
        String residenceProvinceId, residenceCityId, residenceCountyId;
    }

    static class Article { String id, articleTitle, articleAuthor, articleImg, articleContent, articleSign, articleFlag, createDate; }

    static class Banner { String title, path, redirectUrl; }

    static class ExamType { String id, vcExamType, vcName; }

    static class Option { String id, vcCode, flValue, vcDiscribe; }

    static class Question {
        String id, vcTopic, vcType, vcTitleNum, vcAnswerType, factorId;
        List<Option> options;
    }

    /** A score band of a factor: applies from min upwards until the next band's min. */
    static class Band { double min; String explan, suggest; }

    /** A factor; a factor score at or above warnScore raises a warning (no warning when null). */
    static class Factor { String id, vcName, vcNum; Double warnScore; List<Band> bands = new ArrayList<>(); }

    static class Exam {
        String id, vcName, vcExamTypeId, vcCode, vcNote, vcGuide, vcNotice, vcEndNote, intOrder, vcAnswerType;
        JsonObject bizExamExtra;
        List<Option> optionSet;                          // options of every choice question that lists none
        List<Question> questions = new ArrayList<>();
        List<Factor> factors = new ArrayList<>();
    }

    /** An exam assigned to a user; the answer fields are filled when it is submitted. */
    static class Target {
        String id, vcBindId, vcUserId, vcExamId, createById, createDate, finishDate;
        int blFinish;
        String scoreId, flScore, vcContent, warnDate;
        long startTime, finishTime;
        Map<String, String> answers = new LinkedHashMap<>();       // question id -> option code or text
        Map<String, Double> factorScores = new LinkedHashMap<>();  // factor id -> score
    }

    static class Remark { String id, vcExamTargetId, createById, remarks, createDate; }

    static class Message { String id, userId, counselorId, vcContent, vcReContent, createDate; }

    static class Appointment { String id, userId, vcConsultantId, vcStatus, createDate; }

    static class AppVersion { String clientVersion, downloadUrl, updateInfo; int forceUpdate; }

    /** The whole state; data.json has exactly these keys. */
    static class Data {
        List<Office> offices = new ArrayList<>();
        List<Area> areas = new ArrayList<>();
        List<Nation> nations = new ArrayList<>();
        List<Education> educations = new ArrayList<>();
        List<Role> roles = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Article> articles = new ArrayList<>();
        List<Banner> banners = new ArrayList<>();
        List<ExamType> examTypes = new ArrayList<>();
        List<Exam> exams = new ArrayList<>();
        List<Target> targets = new ArrayList<>();
        List<Remark> remarks = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
        List<Appointment> appointments = new ArrayList<>();
        Map<String, String> pages = new LinkedHashMap<>();         // file name -> HTML
        AppVersion appVersion;
    }

    /** Reads the seed and fills in what it leaves implicit (shared option sets, question ids on options). */
    static Data load() {
        Data d;
        try (InputStream in = open(); Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            d = new Gson().fromJson(r, Data.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read backend seed data.json", e);
        }
        for (Exam e : d.exams) {
            for (Question q : e.questions) {
                if (q.options == null) {
                    q.options = new ArrayList<>();
                    if (!"answer".equals(q.vcAnswerType) && e.optionSet != null) {
                        for (Option t : e.optionSet) {
                            Option o = new Option();
                            o.id = q.id + "-" + t.vcCode;
                            o.vcCode = t.vcCode;
                            o.flValue = t.flValue;
                            o.vcDiscribe = t.vcDiscribe;
                            q.options.add(o);
                        }
                    }
                }
            }
        }
        return d;
    }

    private static InputStream open() throws Exception {
        InputStream in = Model.class.getResourceAsStream("/backend/data.json");
        return in != null ? in : Files.newInputStream(Path.of("stubs/backend/data.json"));
    }
}
