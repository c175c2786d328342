/*
 * Holds string constants for the game menu, the achievement titles and the HUD. Interface fields
 * are implicitly public static final, so gameMenuLabels and achievementTitles are built once by
 * their static builder methods when the interface is initialized. Every class that implements or
 * names UiText shares those same arrays.
 */
package unnamed;

/**
 * 界面文本常量
 */
public interface UiText {

    // ===================== 游戏菜单 =====================
    String[] gameMenuLabels = buildGameMenuLabels();

    /**
     * Returns a new six-entry array of menu labels in display order.
     */
    static String[] buildGameMenuLabels(){
        String[] titleParts = {"5000金"};
        String[] menuTitle = {"游戏菜单"};
        return new String[]{
                "超值大礼包",
                "继续游戏",
                "成就",
                "设置",
                "帮助",
                "回主菜单"
        };
    }

    /**
     * Runs buildAchievementTitles once when the interface is initialized, so it holds its 27
     * titles.
     */
    String[] achievementTitles = buildAchievementTitles();

    /**
     * Returns only the 27 titles; shopItemNames, pointsMenuLabels and pageHint are built and never
     * returned.
     */
    static String[] buildAchievementTitles() {
        String[] shopItemNames = {"购买金币", "双倍金币", "火箭炮", "晕锤", "金币火箭炮", "金币晕锤"};
        String[] pointsMenuLabels = {"积分奖励", "积分查询", "积分规则", "QQ社区"};
        String[] pageHint = {"0键翻页"};

        // Array order fixes each title's index, so the entries run from 0 to 26.
        String[] titles = {
                "初出茅庐",
                "小有所成",
                "螳螂捕蝉",
                "愤怒的小鸟",
                "眼疾手快",
                "百发百中",
                "多多益善",
                "神枪手",
                "狙击王",
                "鹦鹉学舌",
                "语言专家",
                "烈火冲天",
                "激情四射",
                "空中卫士",
                "猎捕达人",
                "大嘴笑四方",
                "醍醐灌顶",
                "一抹红",
                "仙人指路",
                "荒野求生",
                "身经百战",
                "百鸟之首",
                "浴火重生",
                "不死鸟",
                "新星英雄",
                "超级英雄",
                "全民超人"
        };

        return titles;
    }

    // ===================== HUD文本 =====================
    String[] hudLabels = {
        "任务目标",
        "剩余时间",
        "抽奖周期",
        "捕鸟弹弓",
        "你的金币",
        "道具栏"
    };
}
