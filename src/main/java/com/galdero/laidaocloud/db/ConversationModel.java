/*
 * Stores each logged-in user's conversation list in that user's own SQLite file and reads it back
 * in display order. createDatabase must run first: it names the table from the user's phone in the
 * shared static TABLE_NAME, builds the helper and opens the file, and every other method uses that
 * helper. saveConversationList inserts or updates rows keyed by conversation id. readConversation
 * and topSwitch change single columns of an existing row. getAllConversation returns pinned
 * conversations, then department ones, then the rest sorted newest first.
 */
package com.galdero.laidaocloud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdero.laidaocloud.entity.ConversationItemBean;
import com.galdero.laidaocloud.utils.common.UserUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述: 数据库操作类，存储会话相关信息
 */
public class ConversationModel {

    private Context context;
    private ConversationDbOpenHelper openHelper;
    /**
     * Columns read by every query; getAllConversation finds each one by name in the cursor.
     */
    private String[] projection = new String[]{
            ConversationDbOpenHelper.ID,
            ConversationDbOpenHelper.TYPE,
            ConversationDbOpenHelper.IS_GROUP,
            ConversationDbOpenHelper.IS_TOP,
            ConversationDbOpenHelper.UNREAD_COUNT,
            ConversationDbOpenHelper.ALL_COUNT,
            ConversationDbOpenHelper.DIGEST,
            ConversationDbOpenHelper.TIME,
            ConversationDbOpenHelper.DEPART_NAME,
    };

    public ConversationModel(Context context) {
        this.context = context;
    }

    /**
     * 创建并打开数据库连接
     */
    public void createDatabase() {
        // Example: a user whose phone is 123 gets table conversation_123 in file
        // conversation_123.db. Because TABLE_NAME is static, the most recent createDatabase call
        // decides the table that every instance's queries and the helper's onCreate use.
        ConversationDbOpenHelper.TABLE_NAME = String.format("conversation_%s", UserUtil.getUserInfo().getPhone());
        openHelper = new ConversationDbOpenHelper(context,
                ConversationDbOpenHelper.TABLE_NAME + ".db",
                null, 1);
        // 没有创建数据库的时候会调用onCreate(),创建数据库文件。
        openHelper.getWritableDatabase();
    }

    /**
     * 读取所有会话
     */
    public List<ConversationItemBean> getAllConversation() {
        List<ConversationItemBean> allConversations = new ArrayList<>();
        // Three queries build the result in order: pinned rows, then types 2 and 3, then types 0
        // and 1 sorted by time. Example: A pinned with type 1 and time 5, B type 2, C type 0 with
        // time 3, and D type 1 with time 9 give A, B, D, C, provided the bean's equals matches A's
        // two reads. Rows of any other type that are not pinned are not returned.
        SQLiteDatabase db = openHelper.getWritableDatabase();

        //查询置顶
        String selection = ConversationDbOpenHelper.IS_TOP + " = ?";
        Cursor cursor = db.query(
                ConversationDbOpenHelper.TABLE_NAME,
                projection,
                selection,
                new String[]{"1"},
                null,
                null,
                null
        );
        // Pinned rows keep the table's query order; no sort is applied to them.
        if (cursor.moveToFirst()) {
            do {
                String conversationId = cursor.getString(cursor.getColumnIndex(ConversationDbOpenHelper.ID));
                int conversationType = cursor.getInt(cursor.getColumnIndex(ConversationDbOpenHelper.TYPE));
                // Flags are stored as 1 or 0, so any other stored value reads as false.
                boolean isGroup = cursor.getInt(cursor.getColumnIndex(ConversationDbOpenHelper.IS_GROUP)) == 1;
                boolean isTop = cursor.getInt(cursor.getColumnIndex(ConversationDbOpenHelper.IS_TOP)) == 1;
                int unreadCount = cursor.getInt(cursor.getColumnIndex(ConversationDbOpenHelper.UNREAD_COUNT));
                int allCount = cursor.getInt(cursor.getColumnIndex(ConversationDbOpenHelper.ALL_COUNT));
                String digest = cursor.getString(cursor.getColumnIndex(ConversationDbOpenHelper.DIGEST));
                long time = cursor.getLong(cursor.getColumnIndex(ConversationDbOpenHelper.TIME));

                ConversationItemBean bean = new ConversationItemBean();
                bean.setConversationId(conversationId);
                bean.setType(conversationType);
                bean.setGroup(isGroup);
                bean.setTop(isTop);
                bean.setUnreadMsgCount(unreadCount);
                bean.setAllMsgCount(allCount);
                bean.setLastMessageDigest(digest);
                bean.setLastMessageTime(time);
                allConversations.add(bean);

            } while (cursor.moveToNext());
        }
        cursor.close();


        //查询所有部门类型会话
        Cursor cursorDepart = db.query(
                ConversationDbOpenHelper.TABLE_NAME,
                projection,
                ConversationDbOpenHelper.TYPE + " = ?" + " OR " + ConversationDbOpenHelper.TYPE + " = ?",
                new String[]{"2", "3"},
                null,
                null,
                null
        );
        if (cursorDepart.moveToFirst()) {
            do {
                String conversationId = cursorDepart.getString(cursorDepart.getColumnIndex(ConversationDbOpenHelper.ID));
                int conversationType = cursorDepart.getInt(cursorDepart.getColumnIndex(ConversationDbOpenHelper.TYPE));
                boolean isGroup = cursorDepart.getInt(cursorDepart.getColumnIndex(ConversationDbOpenHelper.IS_GROUP)) == 1;
                boolean isTop = cursorDepart.getInt(cursorDepart.getColumnIndex(ConversationDbOpenHelper.IS_TOP)) == 1;
                int unreadCount = cursorDepart.getInt(cursorDepart.getColumnIndex(ConversationDbOpenHelper.UNREAD_COUNT));
                int allCount = cursorDepart.getInt(cursorDepart.getColumnIndex(ConversationDbOpenHelper.ALL_COUNT));
                String digest = cursorDepart.getString(cursorDepart.getColumnIndex(ConversationDbOpenHelper.DIGEST));
                long time = cursorDepart.getLong(cursorDepart.getColumnIndex(ConversationDbOpenHelper.TIME));
                // Only this pass reads DEPART_NAME into the bean's nickName.
                String nickName = cursorDepart.getString(cursorDepart.getColumnIndex(ConversationDbOpenHelper.DEPART_NAME));

                ConversationItemBean bean = new ConversationItemBean();
                bean.setConversationId(conversationId);
                bean.setType(conversationType);
                bean.setGroup(isGroup);
                bean.setTop(isTop);
                bean.setUnreadMsgCount(unreadCount);
                bean.setAllMsgCount(allCount);
                bean.setLastMessageDigest(digest);
                bean.setLastMessageTime(time);
                bean.setNickName(nickName);
                // contains uses ConversationItemBean's equals, which decides whether a pinned
                // department conversation is skipped here or listed twice.
                if (!allConversations.contains(bean)) {
                    allConversations.add(bean);
                }
            } while (cursorDepart.moveToNext());
        }
        cursorDepart.close();

        List<ConversationItemBean> timeSortList = new ArrayList<>();

        //查询所有除部门以外的类型
        Cursor cursorPrivate = db.query(
                ConversationDbOpenHelper.TABLE_NAME,
                projection,
                ConversationDbOpenHelper.TYPE + " = ?" + " OR " + ConversationDbOpenHelper.TYPE + " = ?",
                new String[]{"0", "1"},
                null,
                null,
                null
        );
        if (cursorPrivate.moveToFirst()) {
            do {
                String conversationId = cursorPrivate.getString(cursorPrivate.getColumnIndex(ConversationDbOpenHelper.ID));
                int conversationType = cursorPrivate.getInt(cursorPrivate.getColumnIndex(ConversationDbOpenHelper.TYPE));
                boolean isGroup = cursorPrivate.getInt(cursorPrivate.getColumnIndex(ConversationDbOpenHelper.IS_GROUP)) == 1;
                boolean isTop = cursorPrivate.getInt(cursorPrivate.getColumnIndex(ConversationDbOpenHelper.IS_TOP)) == 1;
                int unreadCount = cursorPrivate.getInt(cursorPrivate.getColumnIndex(ConversationDbOpenHelper.UNREAD_COUNT));
                int allCount = cursorPrivate.getInt(cursorPrivate.getColumnIndex(ConversationDbOpenHelper.ALL_COUNT));
                String digest = cursorPrivate.getString(cursorPrivate.getColumnIndex(ConversationDbOpenHelper.DIGEST));
                long time = cursorPrivate.getLong(cursorPrivate.getColumnIndex(ConversationDbOpenHelper.TIME));

                ConversationItemBean bean = new ConversationItemBean();
                bean.setConversationId(conversationId);
                bean.setType(conversationType);
                bean.setGroup(isGroup);
                bean.setTop(isTop);
                bean.setUnreadMsgCount(unreadCount);
                bean.setAllMsgCount(allCount);
                bean.setLastMessageDigest(digest);
                bean.setLastMessageTime(time);
                // Rows already listed, such as a pinned private conversation, are left out of the
                // part that gets sorted.
                if (!allConversations.contains(bean)) {
                    timeSortList.add(bean);
                }
            } while (cursorPrivate.moveToNext());
        }
        // Only the type 0 and 1 part is sorted, and it is appended after the pinned and department
        // rows.
        sortListForTime(timeSortList);
        allConversations.addAll(timeSortList);
        cursorPrivate.close();
        return allConversations;
    }

    /**
     * 存储会话信息
     */
    public void saveConversationList(List<ConversationItemBean> conversationList) {
        // Each bean becomes an update when a row with its id exists and an insert otherwise, so
        // saving the same list twice leaves one row per id.
        SQLiteDatabase db = openHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        for (ConversationItemBean bean : conversationList) {
            // IS_TOP is not among the saved columns: an update keeps the row's current pin, and a
            // new row has no pin value, which reads back as not pinned.
            values.put(ConversationDbOpenHelper.ID, bean.getConversationId());
            values.put(ConversationDbOpenHelper.TYPE, bean.getType());
            // The boolean is stored as 1 or 0, matching the == 1 checks when reading.
            values.put(ConversationDbOpenHelper.IS_GROUP, bean.isGroup());
            values.put(ConversationDbOpenHelper.UNREAD_COUNT, bean.getUnreadMsgCount());
            values.put(ConversationDbOpenHelper.ALL_COUNT, bean.getAllMsgCount());
            values.put(ConversationDbOpenHelper.DIGEST, bean.getLastMessageDigest());
            values.put(ConversationDbOpenHelper.TIME, bean.getLastMessageTime());
            values.put(ConversationDbOpenHelper.DEPART_NAME, bean.getNickName());
            if (findConversation(db, bean)) {
                //修改会话
                db.update(
                        ConversationDbOpenHelper.TABLE_NAME,
                        values,
                        ConversationDbOpenHelper.ID + " = ?",
                        new String[]{
                                bean.getConversationId()
                        }
                );
            } else {
                //新增会话
                db.insert(ConversationDbOpenHelper.TABLE_NAME, null, values);
            }
            // One ContentValues object is reused for every bean; clearing it here makes each row
            // start from an empty set of values.
            values.clear();
        }
    }

    /**
     * 判断是否存在该会话
     */
    private boolean findConversation(SQLiteDatabase db, ConversationItemBean bean) {
        String selection = ConversationDbOpenHelper.ID + " = ?";
        Cursor cursor = db.query(
                ConversationDbOpenHelper.TABLE_NAME,
                projection,
                selection,
                new String[]{
                        bean.getConversationId()
                },
                null,
                null,
                null
        );
        // Any count of matching rows above zero counts as existing; the rows themselves are not
        // read.
        boolean isExist = cursor.getCount() > 0;
        cursor.close();
        return isExist;
    }

    /**
     * 根据最后一条消息的时间降序排
     */
    private void sortListForTime(List<ConversationItemBean> list) {
        // Long.compare with the arguments swapped sorts newest first without the overflow a
        // subtraction of two longs could cause; times 9 and 3 give 9, then 3.
        Collections.sort(list, (o1, o2) -> Long.compare(o2.getLastMessageTime(), o1.getLastMessageTime()));
    }

    /**
     * 删除会话
     *
     * @param bean 会话实体
     * @return 是否删除成功
     */
    public boolean deleteConversation(ConversationItemBean bean) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // Removes every row with this id; returns false when none matched, for example for an id
        // that was never saved.
        int deleteNumber = db.delete(
                ConversationDbOpenHelper.TABLE_NAME,
                ConversationDbOpenHelper.ID + " = ?",
                new String[]{
                        bean.getConversationId()
                }
        );
        // 为0的时候表示没删除数据。
        return deleteNumber > 0;
    }

    /**
     * 消除未读消息
     */
    public void readConversation(ConversationItemBean bean) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ConversationDbOpenHelper.UNREAD_COUNT, 0);
        // Only an existing row is changed; an unknown id is not inserted.
        if (findConversation(db, bean)) {
            //修改会话
            db.update(
                    ConversationDbOpenHelper.TABLE_NAME,
                    values,
                    ConversationDbOpenHelper.ID + " = ?",
                    new String[]{
                            bean.getConversationId()
                    }
            );
        }
        values.clear();
    }

    /**
     * 会话置顶绑定
     */
    public boolean topSwitch(ConversationItemBean bean) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The pin flag is written as 1 or 0 from bean.isTop(), so the same call both pins and
        // unpins.
        values.put(ConversationDbOpenHelper.IS_TOP, bean.isTop());
        if (findConversation(db, bean)) {
            //修改会话
            db.update(
                    ConversationDbOpenHelper.TABLE_NAME,
                    values,
                    ConversationDbOpenHelper.ID + " = ?",
                    new String[]{
                            bean.getConversationId()
                    }
            );
            values.clear();
            // true means a row with this id was found and the update was issued; false means
            // nothing was changed.
            return true;
        }
        values.clear();
        return false;
    }

    /**
     * 关闭数据库
     */
    public void closeDatabase() {
        // Closes any database the helper has open.
        openHelper.close();
    }
}
