/*
 * Stores AI chat exchanges through a greenDAO DAO. Each question row points to its answer row by
 * holding the answer's uuid in its label, and findHistory follows that link. Deletion is soft:
 * rows get a deleted flag and a time. listRecentHistory returns the newest undeleted, error-free
 * rows in id order, cut off after the latest reset marker that insertResetChat writes. saveAnswer
 * prepares an existing question for another answer. The static *Default helpers fill in default
 * arguments according to mask bits.
 */
package app.chathistory;

import cn.cynevik.calendar.android.dao.AiChatHistoryDao;

import app.base.util.UserSession;
import app.model7.ScheduleItem2;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.UUID;

import kotlin.Pair;

import org.greenrobot.greendao.Property;

import kotlin.collections.CollectionsKt;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public final class ChatHistoryRepository {

    private final AiChatHistoryDao dao;

    public ChatHistoryRepository(AiChatHistoryDao dao) {
        this.dao = dao;
    }

    /**
     * The answer is built first so that its uuid can be stored as the question's label. Both rows
     * are then written in one transaction, so a question is never stored without its answer.
     */
    public final Pair<ScheduleItem2, ScheduleItem2> insertExchange(String question) {
        ScheduleItem2 humanMsg = new ScheduleItem2();
        humanMsg.setUserId(UserSession.getUserIdLong());
        humanMsg.setCategory("human");
        humanMsg.setContent(question);
        humanMsg.setUuid(UUID.randomUUID().toString());
        humanMsg.setCreateTime(System.currentTimeMillis());
        humanMsg.setStatus(1);

        ScheduleItem2 aiMsg = createAssistantMessage();
        humanMsg.setLabel(aiMsg.getUuid());

        dao.insertInTx(new ScheduleItem2[]{humanMsg, aiMsg});
        return new Pair<>(humanMsg, aiMsg);
    }

    /**
     * The question and its undeleted linked answer are soft-deleted with the same timestamp in one
     * transaction. If no answer is found, only the question is updated.
     */
    public final void updateQuestion(ScheduleItem2 question) {
        long now = System.currentTimeMillis();
        question.setDeleted(true);
        question.setDeletedTime(now);

        ScheduleItem2 answer = findHistoryDefault(this, question, false, 2, null);
        if (answer != null) {
            answer.setDeleted(true);
            answer.setDeletedTime(now);
            dao.updateInTx(new ScheduleItem2[]{question, answer});
        } else {
            dao.update(question);
        }
    }

    public final void updateHistory(ScheduleItem2 history) {
        history.setDeleted(true);
        history.setDeletedTime(System.currentTimeMillis());
        dao.update(history);

        // A linked answer is removed only for human rows whose status is nonzero. For example,
        // status 1, as set by insertExchange, qualifies.
        if (Intrinsics.areEqual(history.getCategory(), "human") && hasErrorCode(history)) {
            ScheduleItem2 answer = findHistoryDefault(this, history, false, 2, null);
            if (answer != null) {
                answer.setDeleted(true);
                answer.setDeletedTime(System.currentTimeMillis());
                dao.update(answer);
            }
        }
    }

    /**
     * Matches rows on user id and on a uuid equal to the question's label. unique returns null
     * when nothing matches and throws when more than one row matches.
     */
    public final ScheduleItem2 findHistory(ScheduleItem2 question, boolean includeDeleted) {
        QueryBuilder<ScheduleItem2> builder = dao.queryBuilder()
                .where(AiChatHistoryDao.Properties.UserId.eq(question.getStartTime()),
                        AiChatHistoryDao.Properties.Uuid.eq(question.getLabel()));
        if (includeDeleted) {
            return builder.unique();
        }
        return (ScheduleItem2) builder.where(AiChatHistoryDao.Properties.Deleted.eq(false)).unique();
    }

    public final List<ScheduleItem2> listRecentHistory(int limit) {
        // Reads the newest rows by descending id, for example ids 30 down to 21 with a limit of
        // 10.
        List<ScheduleItem2> rows = dao.queryBuilder()
                .where(AiChatHistoryDao.Properties.Deleted.eq(false),
                        AiChatHistoryDao.Properties.ErrorCode.eq(0),
                        AiChatHistoryDao.Properties.UserId.eq(UserSession.getUserIdLong()))
                .orderDesc(AiChatHistoryDao.Properties.Id)
                .limit(limit)
                .list();

        // sortedWith returns a new list in ascending id order (21 to 30), so the scan below runs
        // from the newest row back.
        List<ScheduleItem2> sorted = CollectionsKt.sortedWith(rows, (o1, o2) -> {
            return Intrinsics.compare(o1.getId(), o2.getId());
        });

        ScheduleItem2 resetMarker = null;
        ListIterator<ScheduleItem2> iterator = sorted.listIterator(sorted.size());
        while (iterator.hasPrevious()) {
            ScheduleItem2 item = iterator.previous();
            if (Intrinsics.areEqual(item.getCategory(), "reset_chat")) {
                resetMarker = item;
                break;
            }
        }
        // Without a marker, the whole window is returned.
        if (resetMarker == null) {
            return sorted;
        }

        List<ScheduleItem2> filtered = new ArrayList<>();
        for (ScheduleItem2 item : sorted) {
            // Only rows after the newest marker are kept. With a marker at id 25, ids 26 to 30 are
            // returned; with a marker at id 30, the result is empty.
            if (item.getId() > resetMarker.getId()) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    public final boolean isLatestQuestion(ScheduleItem2 question) {
        QueryBuilder<ScheduleItem2> builder = dao.queryBuilder();
        WhereCondition userCondition = AiChatHistoryDao.Properties.UserId.eq(question.getStartTime());
        WhereCondition[] conditions = new WhereCondition[2];
        conditions[0] = AiChatHistoryDao.Properties.Deleted.eq(false);
        Property prop = AiChatHistoryDao.Properties.Type;
        // Candidates are undeleted rows of type human or reset_chat, so after a reset the marker
        // is newest and no question counts as latest.
        conditions[1] = builder.or(prop.eq("human"), prop.eq("reset_chat"));

        ScheduleItem2 latest = (ScheduleItem2) builder.where(userCondition, conditions).orderDesc(AiChatHistoryDao.Properties.Id).limit(1).unique();
        // No candidate rows means no question can be the latest.
        if (latest == null) {
            return false;
        }
        return Intrinsics.areEqual(question.getId(), latest.getId());
    }

    /**
     * Writes a marker row that listRecentHistory uses as a cut-off. Its content is empty and no
     * status is set.
     */
    public final ScheduleItem2 insertResetChat() {
        ScheduleItem2 marker = new ScheduleItem2();
        marker.setUserId(UserSession.getUserIdLong());
        marker.setCategory("reset_chat");
        marker.setContent("");
        marker.setUuid(UUID.randomUUID().toString());
        marker.setCreateTime(System.currentTimeMillis());
        dao.insert(marker);
        return marker;
    }

    /**
     * Reuses the question's undeleted linked answer or creates a new one. Both rows get new uuids,
     * status 1 and a cleared error, and the question's label is relinked to the answer's new uuid.
     */
    public final ScheduleItem2 saveAnswer(ScheduleItem2 question) {
        ScheduleItem2 answer = findHistoryDefault(this, question, false, 2, null);
        if (answer == null) {
            answer = createAssistantMessage();
        }

        question.setUuid(UUID.randomUUID().toString());
        question.setStatus(1);
        question.setErrorMessage("");
        answer.setUuid(UUID.randomUUID().toString());
        answer.setContent("");
        answer.setStatus(1);
        answer.setErrorMessage("");
        question.setLabel(answer.getUuid());

        dao.update(question);
        // insertOrReplace covers both cases: a freshly created answer is inserted, and an existing
        // one is overwritten.
        dao.insertOrReplace(answer);
        return answer;
    }

    public final void saveHistory(ScheduleItem2 history) {
        dao.insertOrReplace(history);
    }

    private final ScheduleItem2 createAssistantMessage() {
        ScheduleItem2 message = new ScheduleItem2();
        message.setUserId(UserSession.getUserIdLong());
        message.setCategory("assistant");
        message.setContent("");
        message.setUuid(UUID.randomUUID().toString());
        message.setCreateTime(System.currentTimeMillis());
        message.setStatus(1);
        return message;
    }

    /**
     * Any status other than 0 counts as an error, including status 1.
     */
    public final boolean hasErrorCode(ScheduleItem2 item) {
        return item.getStatus() != 0;
    }

    // Bit 2 of mask selects the default for includeDeleted.
    public static ScheduleItem2 findHistoryDefault(ChatHistoryRepository repo, ScheduleItem2 question, boolean includeDeleted, int mask, Object unused) {
        // Callers pass mask 2, so includeDeleted is forced to false whatever value was supplied.
        if ((mask & 2) != 0) {
            includeDeleted = false;
        }
        return repo.findHistory(question, includeDeleted);
    }

    // Bit 1 of mask selects the default limit.
    public static List listRecentHistoryDefault(ChatHistoryRepository repo, int limit, int mask, Object unused) {
        // With mask 1 the supplied limit is ignored and 10 rows are read.
        if ((mask & 1) != 0) {
            limit = 10;
        }
        return repo.listRecentHistory(limit);
    }
}
