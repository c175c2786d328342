/*
 * Holds the game's Chinese UI text as static string arrays in one interface: weapon names, the
 * about screen, the help screen, menu entries, purchase prompts, achievement and stage mission
 * texts, and shop blurbs. Three arrays come from static builder methods, and the rest are literal
 * initializers. All of them are filled when the interface is first initialized, in the order the
 * fields appear. Several texts hold placeholder tokens (value1, value2, value3) for the caller to
 * replace with numbers, since these arrays only store the templates.
 */
package unnamed;

/**
 * Every field here is implicitly public static final, so the array references cannot be
 * reassigned. Their elements are still writable, though, and a change made by one caller is seen
 * by all others.
 */
public interface GameStrings {
	/**
	 * Builds the array stored in WeaponNames, which is the only caller in the shown code. Each
	 * call returns a new two-element array: index 0 is the rocket and index 1 is the stun hammer,
	 * matching the order in the field comment.
	 */
	static String[] buildWeaponNames() {
		(new String[1])[0] = "系统字";
		// The trailing comma in the initializer adds no element, so the length stays 2 and code
		// indexing by weapon must stay within 0..1.
		return new String[] {
			"火箭炮",
			"晕锤",
		};
	}
	/**
	 * Produces the seventeen lines stored in InfoLines. Only the returned literal reaches the
	 * caller, so freeNotice and tips have no effect on the result.
	 */
	static String[] buildGameInfo() {
		// Unused leftover text lists
		String[] freeNotice = new String[] {
			"关卡收费前",
			"可免费使用",
		};
		String[] tips = new String[] {
			"关闭音乐可以使游戏更加流畅。",
			"游戏中按0键可以快速查看任务。",
			"游戏中按9键召唤飞龙，穿越路障，不触敌。",
			"驾驭飞龙时，按1键发射火龙果，可以直接消灭地图上的怪兽，并获得经验。",
			"自由行走时，可以@随时@保存游戏。",
			"打开菜单中的超级商店，时刻关注最新商品，尊享最佳游戏体验。",
			"通过@短信@购买金锤，比金币购买要@便宜@的多！",
		};
		(new String[1])[0] = "任务1。";
		// Each section is a heading in angle brackets followed by its value lines, and an empty
		// string separates it from the next heading. For example, entries 0 to 2 are the name
		// heading and two title lines, and entry 3 is blank. The mail address spans entries 15 and
		// 16, so it is not one string and must be joined to be used whole.
		return new String[] {
			"<游戏名称>",
			"捕鸟达人",
			"让炮弹飞",
			"",
			"<发行商>",
			"示例发行",
			"",
			"<开发商>",
			"青木示例",
			"数码工作室",
			"",
			"<客服电话>",
			"010-55500100",
			"",
			"<客服邮箱>",
			"bugreport",      // mail address is split over two lines
			"@mail.example",
		};
	}
	/**
	 * Returns the eight strings stored in IntroTexts. Entry 0 is empty and entries 1 to 7 are the
	 * purchase prompts, in the order given by the inline comments.
	 */
	static String[] buildIntroTexts() {
		(new String[1])[0] = "片头";
		// Because entry 0 is blank, prompt indices are offset by one from their position in the
		// comment list. For example, the rocket offer is the fifth prompt but sits at index 5, and
		// the gift pack sits at index 7.
		return new String[] {
			"",
			// Unlock all levels
			"小鸟愤怒了！拿起你的无敌弹弓，把它们一网捕尽，成为捕鸟达人吧！现在开通全部关卡，即可开启无限模式，赠送无限模式中1000金币免费畅玩。信息费4元，需发送2条短信，2元/条（不含通信费）。",
			// Coins
			"金币满天飞，等你随便捡！现在兑换1000金币，立刻多赠送1000诚意金币。信息费2元，需发送1条短信，2元/条（不含通信费）。",
			// Extra time
			"游戏时间结束，你未能完成本关任务。赶快把任务时间补满，保留当前积分继续游戏，还特别赠送500金币哦！信息费2元，需发送1条短信，2元/条（不含通信费）。",
			// Double coins
			"使用双倍功能，捕捉成功后获得金币翻倍。来享受一劳永逸的快感吧。信息费2元，需发送1条短信，2元/条（不含通信费）。",
			// Rockets
			"超人太难抓不到？眼看一群鸟来不及捕？使用火箭炮，秒杀屏幕中央所有鸟和超人，给你无与伦比的爽快感和丰厚的金币。现在买5个送3个。信息费2元，需发送1条短信，2元/条（不含通信费）。",
			// Stun hammers
			"鸟飞的太快追不上？使用晕锤，全屏震晕所有鸟和超人，不放过一个。买10个送5个。信息费2元，需发送1条短信，2元/条（不含通信费）。",
			// Gift pack
			"丰厚大礼，真情回馈。巨划算！大礼包内包含金币1000个，晕锤10个，火箭炮5个。信息费2元，需发送1条短信，2元/条（不含通信费）。",
		};
	}
	// ------------------------------------------------------------------
	// Weapon names: rocket, stun hammer
	// ------------------------------------------------------------------
	static String[] WeaponNames = buildWeaponNames();

	// ------------------------------------------------------------------
	// About screen lines
	// ------------------------------------------------------------------
	static String[] InfoLines = buildGameInfo();

	// ------------------------------------------------------------------
	// Help screen lines
	// ------------------------------------------------------------------
	static String[] HelpLines = new String[] {
		"<游戏简介>",
		"一年一度的捕鸟大",
		"赛正式开始！赶快",
		"拿起你的武器，丢",
		"向这群愤怒的小鸟",
		"吧！",
		"<操作说明>",
		"弹弓移动：",
		"方向键左/右",
		"或4/6键",
		"发射火箭炮：",
		"1键",
		"使用晕锤：",
		"3键",
		"确定/发射炮弹：",
		"5键或确认键",
		"打开菜单：",
		"左软键",
		"取消/暂停：",
		"右软键",
		"",
		"<温馨提示>",
		"手机来电或短信",
		"之后，某些机型",
		"需要在设置界面",
		"重新开启游戏声",
		"音。",
	};

	// ------------------------------------------------------------------
	// Main menu options  (8 strings)
	// ------------------------------------------------------------------
	static String[] MenuItems = new String[] {
		"开始游戏",
		"继续游戏",
		"无限模式",
		"设置",
		"帮助",
		"关于",
		"QQ游戏中心",
		"退出游戏",
	};

	// ------------------------------------------------------------------
	// Purchase descriptions
	// ------------------------------------------------------------------
	static String[] IntroTexts = buildIntroTexts();

	// ------------------------------------------------------------------
	// Achievement descriptions; value1..value3 are replaced at runtime
	// ------------------------------------------------------------------
	static String[] AchievementDescriptions = new String[] {
		"完成度 value1 / value2^奖励value3金币^累计捕捉value2只麻雀即可获得该成就，并按确认键领取奖励。",
		"完成度 value1 / value2^奖励value3个晕锤^累计捕捉value2只麻雀即可获得该成就，并按确认键领取奖励。",
		"完成度 value1 / value2^奖励value3个火箭炮^累计捕捉value2只麻雀即可获得该成就，并按确认键领取奖励。",
		"完成度 value1 / value2^奖励value3金币^累计捕捉value2只麻雀即可获得该成就，并按确认键领取奖励。",
		"完成度 value1 / value2^奖励value3金币^累计捕捉value2只燕子即可获得该成就，并按确认键领取奖励。",
		"完成度 value1 / value2^奖励value3个火箭炮^累计捕捉value2只燕子即可获得该成就，并按确认键领取奖励。",
		"完成度 value1 / value2^奖励value3金币^累计捕捉value2只燕子即可获得该成就，并按确认键领取奖励。",
		"完成度 value1 / value2^奖励value3金币^累计捕捉value2只野鸭即可获得该成就，并按确认键领取奖励。",
		"完成度 value1 / value2^奖励value3金币^累计捕捉value2只野鸭即可获得该成就，并按确认键领取奖励。",
		"完成度 value1 / value2^奖励value3金币^累计捕捉value2只鹦鹉即可获得该成就，并按确认键领取奖励。",
		"完成度 value1 / value2^奖励value3金币^累计捕捉value2只鹦鹉即可获得该成就，并按确认键领取奖励。",
		"完成度 value1 / value2^奖励value3个晕锤^累计捕捉value2只火烈鸟即可获得该成就，并按确认键领取奖励。",
		"完成度 value1 / value2^奖励value3金币^累计捕捉value2只火烈鸟即可获得该成就，并按确认键领取奖励。",
		"完成度 value1 / value2^奖励value3金币^累计捕捉value2只猫头鹰即可获得该成就，并按确认键领取奖励。",
		"完成度 value1 / value2^奖励value3金币^累计捕捉value2只猫头鹰即可获得该成就，并按确认键领取奖励。",
		"完成度 value1 / value2^奖励value3个火箭炮^累计捕捉value2只鹈鹕即可获得该成就，并按确认键领取奖励。",
		"完成度 value1 / value2^奖励value3金币^累计捕捉value2只鹈鹕即可获得该成就，并按确认键领取奖励。",
		"完成度 value1 / value2^奖励value3个火箭炮^累计捕捉value2只丹顶鹤即可获得该成就，并按确认键领取奖励。",
		"完成度 value1 / value2^奖励value3金币^累计捕捉value2只丹顶鹤即可获得该成就，并按确认键领取奖励。",
		"完成度 value1 / value2^奖励value3金币^累计捕捉value2只秃鹫即可获得该成就，并按确认键领取奖励。",
		"完成度 value1 / value2^奖励value3金币^累计捕捉value2只秃鹫即可获得该成就，并按确认键领取奖励。",
		"完成度 value1 / value2^奖励value3个晕锤^累计捕捉value2只凤凰即可获得该成就，并按确认键领取奖励。",
		"完成度 value1 / value2^奖励value3个火箭炮^累计捕捉value2只凤凰即可获得该成就，并按确认键领取奖励。",
		"完成度 value1 / value2^奖励value3金币^累计捕捉value2只凤凰即可获得该成就，并按确认键领取奖励。",
		"完成度 value1 / value2^奖励value3个火箭炮^累计捕捉value2个超人即可获得该成就，并按确认键领取奖励。",
		"完成度 value1 / value2^奖励value3金币^累计捕捉value2个超人即可获得该成就，并按确认键领取奖励。",
		"完成度 value1 / value2^奖励value3金币^累计捕捉value2个超人即可获得该成就，并按确认键领取奖励。",
	};

	// ------------------------------------------------------------------
	// Level mission descriptions; value1 is replaced at runtime
	// ------------------------------------------------------------------
	static String[] StageDescriptions = new String[] {
		"一年一度的捕鸟大赛正式开始！这是一场非比寻常的赛事，参赛者要使用弹弓捕捉各种飞在天空的鸟群。让我们拭目以待，你是否能应付这群愤怒的小鸟，获得这次的冠军！获得value1分即可完成本关任务，加油吧！",
		"让我们换个地方吧！这里的鸟儿又多了几种，捉到身体修长的仙鹤可以带来好运哦！获得value1分即可完成本关任务。",
		"你的反映是否能够比燕子还要灵敏？捕捉value1只燕子试试身手吧！",
		"秃鹫来捣乱了，赶快把它们赶走。获得value1分即可完成本关任务。",
		"记得小时候玩的打鸭子吗？这块地方就是野鸭湖了，还等什么，捕捉value1只野鸭，看看谁是神枪手。",
		"获得value1分即可完成本关任务，加油吧！",
		"你好，我的主人，欢迎光临！哦，这可不是我说的，是那些鹦鹉说的哦。捕捉value1只鹦鹉来完成本关任务吧！",
		"获得value1分即可完成本关任务，加油吧！",
		"这里是夏日炎炎的热带雨林，也许捕捉一些火烈鸟可以为我们消消暑呢。捕捉value1只火烈鸟即可完成本关任务！",
		"获得value1分即可完成本关任务，加油吧！",
		"捉value1只空中卫士猫头鹰吧，这样可以给家里的老鼠们点颜色看看。",
		"获得value1分即可完成本关任务，加油吧！",
		"大嘴醍醐不仅长得可爱，飞起来也是悠然自在。捕捉value1只鹈鹕即可完成本关任务！",
		"获得value1分即可完成本关任务，加油吧！",
		"捕捉value1只丹顶鹤即可完成本关任务，不要贪多哦！",
		"获得value1分即可完成本关任务，加油吧！",
		"秃鹫又来捣乱了！这次要把它们消灭干净。1，2，3...恩，这里至少有value1只，出发吧！",
		"获得value1分即可完成本关任务，加油吧！",
		"看，是凤凰！也许只有在这片神奇的雨林里才能见到如此真贵的鸟。捕捉value1只凤凰回去炫耀吧！",
		"离比赛结束越来越近了，获得value1分去挑战超人吧！",
		"超人，我的英雄，我的偶像。不过他们已经进入到了我们的猎捕范围，来点恶作剧，整value1只超人吧。",
		"这是本次捕鸟大赛的最终场了，如果达到value1分即可赢得本次大赛的冠军。作为奖励，我将为你开启无限模式的等级上限，你可以一直升级到99级。等着你凯旋归来！",
	};

	// ------------------------------------------------------------------
	// Shop item descriptions  (6 entries)
	// ------------------------------------------------------------------
	static String[] ShopDescriptions = new String[] {
		"迅速获得大量金币，买1000送1000。",
		"成功捕捉鸟和超人后，获得金币翻倍。",
		"秒杀屏幕中央所有鸟和超人。买5送3。",
		"全屏震晕所有鸟和超人。买10送5。",
		"金币直接购买火箭炮，每个800金币。",
		"金币直接购买晕锤，每个420金币。",
	};

	/**
	 * Declared after every other field, so loadHints runs last during interface initialization,
	 * once all the arrays above are already assigned.
	 */
	static boolean HINTS_LOADED = loadHints();

	/**
	 * Builds a local array that never leaves the method and returns a constant, so its only
	 * visible result is the boolean stored in HINTS_LOADED.
	 */
	static boolean loadHints() {
		// Unused hint list
		String[] hints = new String[] {
			"左右键移动弹弓，确认键发射炮弹",
			"上下键改变炮弹等级",
			"1键发射火箭炮，100%捕捉屏幕中央所有鸟和超人！",
			"进入商店赠送大礼包",
			"商店购买双倍金币赚钱翻一倍！",
			"超值大礼包内有大量金币和道具。快打开菜单购买",
			"获得成就！打开成就菜单领取奖励",
			"按任意键继续",
		};
		// No branch can yield false, so HINTS_LOADED is true whenever interface initialization
		// completes.
		return true;
	}

}
