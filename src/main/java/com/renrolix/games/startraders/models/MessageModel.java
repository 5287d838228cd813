/*
 * Holds the game's display text as static String arrays and turns rank and reputation numbers into
 * titles. Most tables are literal, but DANGER_LEVELS, EXPLORE_LEVELS, HARVEST_LEVELS, CACHE_LEVELS
 * and DOCK_DESCS are filled while the class initialises. scale fills the first four by spreading a
 * few words over 31 rating values, and cycle fills DOCK_DESCS by repeating ten descriptions 1024
 * times. Name and description tables work in pairs matched by index, so entry i of a description
 * table describes entry i of its name table. FormatRankTitle clamps a rank into one of two private
 * title tables, and FormatRepTitle walks a falling list of minimums to pick a reputation title.
 */
package com.renrolix.games.startraders.models;

/**
 * The game's text tables. Every table is indexed by a number the rest of the code already holds
 * (an empire id, a resource id, an award id, an upgrade slot and id, a rumor event type, ...), so
 * an entry may only be added at the end, never inserted.
 */
public class MessageModel {

	/**
	 * Empire ids 0 to 6: 0 is independent space, 1 to 3 the syndicates and 4 to 6 the clans
	 * (GameModel.syndicateList and clanList).
	 */
	public static final String[] EMPIRE_NAMES_LOOKUP = {
			"Independent Worlds",
			"Devaltos Syndicate",
			"Cadar Syndicate",
			"Rychart Syndicate",
			"Thulun Clan",
			"Javat Clan",
			"Steel Clan" };

	/**
	 * The navigator's list: entries 0 to 6 are empire ids, entry 7 lists the feral sectors (type
	 * 5).
	 */
	public static final String[] EMPIRE_NAMES_LOOKUP_FOR_NAV = {
			"Independent Worlds",
			"Devaltos Syndicate",
			"Cadar Syndicate",
			"Rychart Syndicate",
			"Thulun Clan",
			"Javat Clan",
			"Steel Clan",
			"Feral Worlds" };

	/**
	 * Resource ids: 0 to 12 are the cargo in the hold (the *_hold columns), 13 to 18 the ship's
	 * own stores and 19 the captain's health, in the order of Common.ResourceInfo.ResourceRes.
	 */
	public static final String[] ResourceNames = {
			"Water-Fuel",
			"Lux Rations",
			"Records",
			"Electronics",
			"Weapons",
			"Artifacts",
			"Chemicals",
			"Vodka",
			"Clothing",
			"Plants",
			"Spice",
			"Crystals",
			"Metals",
			"Guns",
			"Torpedoes",
			"Armor",
			"Solar Sails",
			"Engines",
			"Hull",
			"Health" };

	/**
	 * Both resource tables hold 20 entries: id 3 reads Electronics with its restricted-cargo text,
	 * 13 Guns and 19 the Captain's health. A new resource needs its name and its text at the same
	 * new index, or a lookup for that id runs off the shorter table.
	 */
	public static final String[] ResourceDesc = {
			"Water-Fuel and plain food. The crew eats Rations every day in space and the ship burns the water for fuel. Run out and the crew starves.",
			"Fine food and drink for long voyages. The crew eats them in place of plain Rations and is happier for it.",
			"Data cores, charts and ledgers. Courts, scholars and spies pay well for them.",
			"Circuits, sensors and computer parts. Restricted in many ports; carrying them without a permit draws attention.",
			"Small arms and ship weapons. Restricted in many ports; carrying them without a permit draws attention.",
			"Relics of older peoples dug out of ruins. Collectors pay a fortune, and many courts forbid the trade.",
			"Industrial chemicals from factory and mining worlds.",
			"Strong spirits, always wanted in the spice halls.",
			"Cloth, uniforms and garments, made on hive worlds and sold everywhere.",
			"Seeds, crops and living plants from the farm worlds.",
			"Refined Spice, the drug of the spice halls. Crews pay dearly for it.",
			"Raw crystals from the mines, used in sails, lenses and reactors.",
			"Ore and refined metals, the stuff of every shipyard.",
			"The ship's gun batteries. They fire at short and medium range.",
			"The ship's torpedoes, fired at long range. Each shot uses one up.",
			"Plating that takes the blows before the hull does.",
			"The great sails that catch starlight and drive the ship between sectors.",
			"The engines that move the ship in battle.",
			"The ship's frame. When the hull reaches zero the ship is lost.",
			"The Captain's health. Each wound takes a point; at zero the Captain dies." };

	/**
	 * Ship speed 0 to 2 (ShipModel.SPEED_SLOW .. SPEED_FAST).
	 */
	public static final String[] SPEED_NAMES = { "Slow", "Average", "Fast" };

	/**
	 * Ship agility 0 to 2 (ShipModel.AGILE_SLOW .. AGILE_FAST).
	 */
	public static final String[] AGILE_NAMES = { "Clumsy", "Steady", "Nimble" };

	/**
	 * Crew morale 0 to 10 (ShipModel clamps it to that range).
	 */
	public static final String[] CrewMoraleNames = {
			"Mutinous",
			"Furious",
			"Angry",
			"Sullen",
			"Restless",
			"Steady",
			"Content",
			"Cheerful",
			"Eager",
			"Devoted",
			"Fiercely Loyal" };

	/**
	 * Enemy captain types: 0 merchant, 1 smuggler, 2 bounty hunter, 3 pirate, 4 military, 5 alien,
	 * 6 hulk.
	 */
	public static final String[] TypeNames = {
			"Merchant",
			"Smuggler",
			"Bounty Hunter",
			"Pirate",
			"Warship",
			"Alien",
			"Hulk" };

	/**
	 * ConflictModel.CONFLICT_TYPE_ASSASSINS .. CONFLICT_TYPE_TRADE_ALLIANCE.
	 */
	public static final String[] CONFLICT_TYPE_NAMES = {
			"Assassin War",
			"Trade Ban",
			"Trade War",
			"Information War",
			"Open War",
			"Alliance",
			"Trade Alliance" };

	/**
	 * GameModel.GAME_DIFF_IMPOSS (0) .. GAME_DIFF_BASIC (7).
	 */
	public static final String[] GAME_DIFF_TITLES = {
			"Impossible",
			"Insane",
			"Crazy",
			"Hard",
			"Difficult",
			"Challenging",
			"Normal",
			"Basic" };

	/**
	 * SectorDockModel.EconType: 0 none, then ECON_TYPE_HIVE (1) .. ECON_TYPE_FACTORY (7).
	 */
	public static final String[] ECON_TYPE_NAMES = {
			"Mixed",
			"Hive",
			"Mining",
			"Agricultural",
			"Trade Hub",
			"Military",
			"Relic Site",
			"Factory" };

	/**
	 * Spice hall rating 0 to 10, shown after "...'s spice district is ".
	 */
	public static final String[] HALL_RATING_TITLES = {
			"empty and shuttered.",
			"nearly deserted.",
			"quiet.",
			"sleepy.",
			"modest.",
			"busy.",
			"lively.",
			"crowded.",
			"thriving.",
			"packed every night.",
			"famous across the sector." };

	/**
	 * Officer types 0 to 13 (CharacterModel.OFFICER_NONE .. OFFICER_TEMPLAR_HYDRA).
	 */
	public static final String[] OFFICER_TITLES = {
			"No Officer",
			"First Mate",
			"Ship Mechanic",
			"Military Officer",
			"Political Officer",
			"Smuggler",
			"Spy",
			"Hardened Veteran",
			"Pilot",
			"Templar",
			"Bodyguard",
			"Trade Officer",
			"Templar Commander",
			"Hydra Templar" };

	/**
	 * OFFICER_TITLES, this table and CharacterModel.OFFICER_IMAGES each hold 14 entries for types
	 * 0 to 13. Entry 0 is the text for an empty slot, the 0 that CharacterModel keeps in Officer1
	 * to Officer3 when no officer is aboard. A slot holding 7 reads "Hardened Veteran" as its
	 * title and the boarding and alien battle text here.
	 */
	public static final String[] OFFICER_DESCS = {
			"This post is empty.",
			"The First Mate keeps the crew in line, calms talk of mutiny and speaks for the Captain on the lower decks.",
			"The Ship Mechanic keeps the ship flying: repairs cost less and go faster, and the Star Port holds fewer secrets.",
			"The Military Officer knows the ways of the fleets. Military contracts and battles go better with one aboard.",
			"The Political Officer knows the courts. Princes, permits and the Exchange are easier to deal with.",
			"The Smuggler knows how to hide cargo and where to sell it, and spots the best landing sites.",
			"The Spy hears what others miss. Rumors are easier to find and contracts easier to judge.",
			"The Hardened Veteran has fought aliens and lived. Boarding actions and alien battles go better.",
			"The Pilot flies the ship through danger, helps escape a losing fight and shortens long journeys.",
			"The Templar is a warrior of an old order who fights beside the Captain in every battle.",
			"The Bodyguard stands between the Captain and harm, in duels, on the surface and in the courts.",
			"The Trade Officer reads the markets and gets better prices at the Exchange.",
			"The Templar Commander leads boarding parties with the discipline of the order.",
			"The Hydra Templar carries the flame weapons of the order and breaks enemy crews." };

	/**
	 * Upgrade slot names, 0 solar, 1 torpedo, 2 armor, 3 crew, 4 boarding (ShipModel.SOLAR_UPGRADE ..
	 * BOARD_UPGRADE).
	 */
	public static final String[] UPGRADES = { "Solar", "Torpedo", "Armor", "Crew", "Boarding" };

	/*
	 * The five upgrade tables below are indexed by upgrade id 0 to 12 (ShipModel.*_UPGRADE_*
	 * constants), with 0 for no upgrade.
	 */
	public static final String[] SOLAR_UPGRADES = {
			"None",
			"Main Sail",
			"Prow Sail",
			"Head Sail",
			"Nano Sail",
			"Cargo Pod",
			"Reactor",
			"Gun Deck",
			"Smuggler Compartment",
			"Smuggler Hold",
			"Recycling Plant",
			"Fuel Scoop",
			"Null Field" };

	/**
	 * 13 entries for ids 0 to 12, matching SOLAR_UPGRADES. An upgrade id means something only with
	 * its slot: id 8 is Smuggler Compartment here, Hyperion Armor among the torpedo upgrades and
	 * Databank among the armor upgrades, so a lookup needs the slot to choose the table before the
	 * id picks the entry.
	 */
	public static final String[] SOLAR_UPGRADES_DESC = {
			"No upgrade is fitted in this slot.",
			"A larger main sail for more solar power.",
			"An extra sail rigged at the prow.",
			"A head sail that trims the ship for speed.",
			"Fine nano-woven sails that catch more light.",
			"An extra cargo pod bolted to the sail mast.",
			"A small reactor that powers the ship when the light is weak.",
			"A gun deck mounted in the sail housing.",
			"A hidden compartment: 25 Electronics take no hold space.",
			"A hidden hold that inspectors rarely find.",
			"A plant that recycles water and waste, saving Rations.",
			"A scoop that gathers fuel from gas clouds and stars.",
			"A field that hides the ship from scanners." };

	/**
	 * Id 0 is None and id 5 is Cargo Pod in all five slot tables. Most other ids name different
	 * upgrades in different slots; for example, id 11 here is Titan Guns while the crew table's id
	 * 11 is Hyperion Guns.
	 */
	public static final String[] TORP_UPGRADES = {
			"None",
			"Prow Lance",
			"Torpedo Pod",
			"Bow Lance",
			"Ares Missiles",
			"Cargo Pod",
			"Tactical Array",
			"Tracker Array",
			"Hyperion Armor",
			"Solar Probe",
			"Torpedo Prow",
			"Titan Guns",
			"Xeno Torpedoes" };

	/**
	 * 13 entries like TORP_UPGRADES, so a new torpedo upgrade takes id 13 in both tables at once.
	 */
	public static final String[] TORP_UPGRADES_DESC = {
			"No upgrade is fitted in this slot.",
			"A lance at the prow for long range strikes.",
			"An extra pod of torpedoes.",
			"A lance mounted at the bow.",
			"Heavy missiles that hit hard at long range.",
			"An extra cargo pod in the torpedo bay.",
			"Sensors that help plan every move in battle.",
			"Sensors that track fleeing ships.",
			"Extra armor plating around the torpedo bay.",
			"A probe that scouts the sectors ahead.",
			"A prow rebuilt to fire torpedoes in volleys.",
			"Massive guns in place of the torpedo tubes.",
			"Torpedoes built from alien designs." };

	/**
	 * Ids 6 and 7 (Reactor, Gun Deck) repeat the solar table's names. They are still separate
	 * entries of the armor slot, and ARMOR_UPGRADES_DESC gives them their own text.
	 */
	public static final String[] ARMOR_UPGRADES = {
			"None",
			"Armored Prow",
			"Armor Refit",
			"Battle Prow",
			"Dreadnought Plating",
			"Cargo Pod",
			"Reactor",
			"Gun Deck",
			"Databank",
			"Big Cargo Hold",
			"Reactor Structure",
			"Prow Structure",
			"Battle Hull" };

	/**
	 * 13 entries for ids 0 to 12, entry 0 being the text for an empty armor slot.
	 */
	public static final String[] ARMOR_UPGRADES_DESC = {
			"No upgrade is fitted in this slot.",
			"Armor plating at the prow.",
			"A full refit of the ship's armor.",
			"A reinforced prow built for ramming and close battle.",
			"Thick plating taken from a dreadnought.",
			"An extra cargo pod between the armor plates.",
			"A reactor that powers the armor systems.",
			"A gun deck set into the armored hull.",
			"A data vault: 25 Records take no hold space.",
			"A much larger cargo hold.",
			"A reactor built into the ship's frame.",
			"A prow strengthened from the keel up.",
			"A hull rebuilt for war." };

	/**
	 * Crew slot ids 0 to 12. AWARD_UNLOCKS and AWARD_UNLOCKS_NOELITE repeat names such as Water
	 * Tank (id 6) and Medical Bay (id 12) as plain words, so renaming an entry here does not
	 * change those texts.
	 */
	public static final String[] CREW_UPGRADES = {
			"None",
			"Crew Quarters",
			"Crew Pods",
			"Military Barracks",
			"Battle Quarters",
			"Cargo Pod",
			"Water Tank",
			"Exo-Crawler",
			"Advanced Bridge",
			"Mercenary Berths",
			"Battlecruiser Retrofit",
			"Hyperion Guns",
			"Medical Bay" };

	/**
	 * 13 entries like CREW_UPGRADES; entry 6 is the text for the Water Tank named at the same
	 * index.
	 */
	public static final String[] CREW_UPGRADES_DESC = {
			"No upgrade is fitted in this slot.",
			"Better quarters for a happier crew.",
			"Extra pods for more crew.",
			"Barracks that house marines.",
			"Quarters laid out for fast battle stations.",
			"An extra cargo pod in the crew decks.",
			"A water tank: 25 Rations take no hold space.",
			"A ground vehicle for exploring planets.",
			"A bridge with the latest controls.",
			"Berths for hired soldiers.",
			"The crew decks rebuilt to battlecruiser standard.",
			"Heavy guns crewed from the crew decks.",
			"A medical bay that treats the wounded." };

	/**
	 * Boarding slot ids 0 to 12, for the slot UPGRADES names at position 4; ids 9 and 10 are the
	 * weapon and artifact cabinets.
	 */
	public static final String[] BOARD_UPGRADES = {
			"None",
			"Boarding Cutters",
			"Sonic Weapons",
			"Assault Shuttles",
			"Leviathan Grapples",
			"Cargo Pod",
			"Heavy Bulkheads",
			"Escape Shuttle",
			"Ram Evasion",
			"Weapon Cabinet",
			"Artifact Cabinet",
			"Exo-Suits",
			"Xeno Suits" };

	/**
	 * 13 entries like BOARD_UPGRADES, so entry 12 is the Xeno Suits text.
	 */
	public static final String[] BOARD_UPGRADES_DESC = {
			"No upgrade is fitted in this slot.",
			"Cutters that open enemy hulls for boarding.",
			"Sonic weapons that stun enemy crews.",
			"Shuttles that carry boarding parties.",
			"Grapples that hold an enemy ship fast.",
			"An extra cargo pod near the airlocks.",
			"Heavy bulkheads that slow enemy boarders.",
			"A shuttle that can carry the Captain to safety.",
			"Thrusters that dodge ramming attacks.",
			"A weapons locker: 25 Weapons take no hold space.",
			"A sealed cabinet: 25 Artifacts take no hold space.",
			"Powered suits for work on the surface.",
			"Suits built from alien designs." };

	/**
	 * Award ids 0 to 52 (AwardMenu lists all 53). AWARD_DESCS follows "received this Award for".
	 */
	public static final String[] AWARD_TITLES = {
			"Long Hauler",					// 0
			"Faction Hero",					// 1
			"Most Wanted",					// 2
			"Patched Up",					// 3
			"Old Spacer",					// 4
			"Quick Commission",				// 5
			"Rising Officer",				// 6
			"Fast Promotion",				// 7
			"Quick Contractor",				// 8
			"Contract Sprinter",			// 9
			"Reliable Agent",				// 10
			"Spotless Record",				// 11
			"First Ship Pride",				// 12
			"First Ship Veteran",			// 13
			"First Ship Legend",			// 14
			"Friend to All",				// 15
			"Clan Officer",					// 16
			"Syndicate Officer",			// 17
			"Grand Captain",				// 18
			"Clan Champion",				// 19
			"Syndicate Champion",			// 20
			"Ship Breaker",					// 21
			"Hull Crusher",					// 22
			"Scourge of the Lanes",			// 23
			"Danger Seeker",				// 24
			"Enemy of All",					// 25
			"Cargo Raider",					// 26
			"Hold Plunderer",				// 27
			"Master Plunderer",				// 28
			"Universal Outcast",			// 29
			"Alien Slayer",					// 30
			"Alien Hunter",					// 31
			"Hulk Breaker",					// 32
			"Hulk Salvager",				// 33
			"Giant Slayer",					// 34
			"Decorated Officer",			// 35
			"Distinguished Officer",		// 36
			"Honored Commander",			// 37
			"Supreme Commander",			// 38
			"Marshal of Six Banners",		// 39
			"Wealthy Trader",				// 40
			"Rich Trader",					// 41
			"Trade Magnate",				// 42
			"Millionaire",					// 43
			"Tycoon",						// 44
			"Contract Veteran",				// 45
			"Contract Master",				// 46
			"Contract Legend",				// 47
			"Battle Tested",				// 48
			"Battle Hardened",				// 49
			"War Hero",						// 50
			"War Master",					// 51
			"Endless Victor" };				// 52

	/**
	 * AWARD_TITLES, this table and AwardModel.AWARD_ICONS each hold 53 entries for award ids 0 to
	 * 52, so award 24, Danger Seeker, reads its text from entry 24 here. The figures inside these
	 * sentences are text only; the conditions that grant an award are not held in this class.
	 */
	public static final String[] AWARD_DESCS = {
			"surviving more than 1,000 days in space.",
			"earning a reputation above 150 with the home faction after 400 days.",
			"being named a criminal by both the Syndicates and the Clans after 1,300 days.",
			"paying a doctor to heal more than seven wounds at once.",
			"surviving more than 5,200 days in space.",
			"reaching military Rank 3 within 400 days.",
			"reaching military Rank 6 within 400 days.",
			"reaching military Rank 9 within 400 days.",
			"completing 5 contracts within the first 102 days.",
			"completing 8 contracts within the first 102 days.",
			"completing 50 contracts with few failures.",
			"completing 24 contracts with almost no failures, refusals or expired contracts.",
			"reaching Level 5 without ever changing ships.",
			"reaching Level 10 without ever changing ships.",
			"reaching Level 20 without ever changing ships.",
			"earning a reputation above 10 with all six factions.",
			"holding military Rank 8 or higher with all three Clans.",
			"holding military Rank 8 or higher with all three Syndicates.",
			"reaching Level 50.",
			"earning a reputation above 151 with all three Clans.",
			"earning a reputation above 151 with all three Syndicates.",
			"destroying 20 ships.",
			"destroying 40 ships.",
			"destroying 60 ships.",
			"returning alive from a land with a danger rating above 20.",
			"falling below -10 reputation with all six factions.",
			"winning 50 battles that ended with cargo taken.",
			"winning 75 battles that ended with cargo taken.",
			"winning 100 battles that ended with cargo taken.",
			"falling below -120 reputation with all six factions.",
			"defeating an alien ship.",
			"defeating an alien ship with a hull of 20 or more.",
			"defeating a hulk.",
			"defeating a hulk and leaving its hull standing.",
			"defeating an alien ship with a hull of 99 or more.",
			"holding a total military Rank of 20 across all factions.",
			"holding a total military Rank of 40 across all factions.",
			"holding a total military Rank of 60 across all factions.",
			"holding a total military Rank of 80 across all factions.",
			"holding a total military Rank of 100 across all factions.",
			"holding 100,000 credits.",
			"holding 200,000 credits.",
			"holding 500,000 credits.",
			"holding 1,000,000 credits.",
			"holding 10,000,000 credits.",
			"completing 100 contracts with few failures.",
			"completing 150 contracts with few failures.",
			"completing 350 contracts with few failures.",
			"winning 100 battles.",
			"winning 200 battles.",
			"winning 400 battles.",
			"winning 800 battles.",
			"winning 1,117 battles." };

	/**
	 * What each award unlocks, with a note where the unlock needs the Elite edition.
	 */
	public static final String[] AWARD_UNLOCKS = {
			"Unlocks the Water Tank crew upgrade (Elite edition).",
			"Unlocks the Reactor armor upgrade (Elite edition).",
			"No unlock.",
			"No unlock.",
			"No unlock.",
			"No unlock.",
			"Unlocks a new profession for new captains (Elite edition).",
			"Unlocks the Tracker Array torpedo upgrade (Elite edition).",
			"No unlock.",
			"No unlock.",
			"Unlocks an extra ship at military Star Ports.",
			"Unlocks a new profession for new captains.",
			"No unlock.",
			"Unlocks the Tactical Array torpedo upgrade (Elite edition).",
			"The crew of your first ship stands by you in a mutiny.",
			"Unlocks the torpedo Cargo Pod upgrade.",
			"Star Ports may offer the Smuggler Hold upgrade (Elite edition).",
			"Star Ports may offer the Databank upgrade (Elite edition).",
			"No unlock.",
			"Unlocks a new Clan warship at military Star Ports.",
			"Unlocks a new Syndicate warship at military Star Ports.",
			"Unlocks the Gun Deck armor upgrade.",
			"Unlocks the Escape Shuttle boarding upgrade.",
			"Star Ports may offer the Escape Shuttle upgrade (Elite edition).",
			"Unlocks the Exo-Crawler crew upgrade.",
			"Unlocks the Recycling Plant solar upgrade (Elite edition).",
			"Unlocks the Torpedo Prow upgrade.",
			"Unlocks the Reactor Structure armor upgrade.",
			"Unlocks the Battlecruiser Retrofit crew upgrade (Elite edition).",
			"Unlocks the Artifact Cabinet boarding upgrade (Elite edition).",
			"Unlocks the Fuel Scoop solar upgrade.",
			"Unlocks the Titan Guns torpedo upgrade (Elite edition).",
			"Unlocks the Prow Structure armor upgrade.",
			"Unlocks the Hyperion Guns crew upgrade (Elite edition).",
			"Unlocks the Exo-Suits boarding upgrade.",
			"Unlocks the Null Field solar upgrade.",
			"Unlocks the Xeno Torpedoes upgrade.",
			"Unlocks the Battle Hull armor upgrade.",
			"Unlocks the Medical Bay crew upgrade.",
			"Unlocks the Xeno Suits boarding upgrade.",
			"No unlock.",
			"No unlock.",
			"The Star Designer allows 80 more Crew and Hold.",
			"No unlock.",
			"No unlock.",
			"The Star Designer allows 15 more Solar Sails.",
			"The Star Designer allows 15 more Engines.",
			"No unlock.",
			"No unlock.",
			"No unlock.",
			"The Star Designer allows 17 more Torpedoes.",
			"The Star Designer allows 17 more Guns.",
			"No unlock." };

	/**
	 * The same unlocks as AWARD_UNLOCKS, without the edition notes.
	 */
	public static final String[] AWARD_UNLOCKS_NOELITE = {
			"Unlocks the Water Tank crew upgrade.",
			"Unlocks the Reactor armor upgrade.",
			"No unlock.",
			"No unlock.",
			"No unlock.",
			"No unlock.",
			"Unlocks a new profession for new captains.",
			"Unlocks the Tracker Array torpedo upgrade.",
			"No unlock.",
			"No unlock.",
			"Unlocks an extra ship at military Star Ports.",
			"Unlocks a new profession for new captains.",
			"No unlock.",
			"Unlocks the Tactical Array torpedo upgrade.",
			"The crew of your first ship stands by you in a mutiny.",
			"Unlocks the torpedo Cargo Pod upgrade.",
			"Star Ports may offer the Smuggler Hold upgrade.",
			"Star Ports may offer the Databank upgrade.",
			"No unlock.",
			"Unlocks a new Clan warship at military Star Ports.",
			"Unlocks a new Syndicate warship at military Star Ports.",
			"Unlocks the Gun Deck armor upgrade.",
			"Unlocks the Escape Shuttle boarding upgrade.",
			"Star Ports may offer the Escape Shuttle upgrade.",
			"Unlocks the Exo-Crawler crew upgrade.",
			"Unlocks the Recycling Plant solar upgrade.",
			"Unlocks the Torpedo Prow upgrade.",
			"Unlocks the Reactor Structure armor upgrade.",
			"Unlocks the Battlecruiser Retrofit crew upgrade.",
			"Unlocks the Artifact Cabinet boarding upgrade.",
			"Unlocks the Fuel Scoop solar upgrade.",
			"Unlocks the Titan Guns torpedo upgrade.",
			"Unlocks the Prow Structure armor upgrade.",
			"Unlocks the Hyperion Guns crew upgrade.",
			"Unlocks the Exo-Suits boarding upgrade.",
			"Unlocks the Null Field solar upgrade.",
			"Unlocks the Xeno Torpedoes upgrade.",
			"Unlocks the Battle Hull armor upgrade.",
			"Unlocks the Medical Bay crew upgrade.",
			"Unlocks the Xeno Suits boarding upgrade.",
			"No unlock.",
			"No unlock.",
			"The Star Designer allows 80 more Crew and Hold.",
			"No unlock.",
			"No unlock.",
			"The Star Designer allows 15 more Solar Sails.",
			"The Star Designer allows 15 more Engines.",
			"No unlock.",
			"No unlock.",
			"No unlock.",
			"The Star Designer allows 17 more Torpedoes.",
			"The Star Designer allows 17 more Guns.",
			"No unlock." };

	/**
	 * Level titles, indexed by CharacterModel.CharacterLevel(). A level at or past the end of the
	 * table has no title here; the callers show the overlord string instead.
	 */
	public static final String[] CharacterLevels = {
			"Greenhorn",				// 0
			"Deck Cadet",
			"Junior Spacer",
			"Spacer",
			"Able Spacer",
			"Veteran Spacer",			// 5
			"Journeyman",
			"Navigator",
			"Senior Navigator",
			"Master Navigator",
			"Free Captain",				// 10
			"Seasoned Captain",
			"Bold Captain",
			"Daring Captain",
			"Renowned Captain",
			"Star Captain",				// 15
			"Void Runner",
			"Void Walker",
			"Void Master",
			"Deep Spacer",
			"Far Voyager",				// 20
			"Star Wanderer",
			"Star Rover",
			"Star Ranger",
			"Star Warden",
			"Sector Legend",			// 25
			"Sector Hero",
			"Sector Master",
			"Trade Baron",
			"Trade Lord",
			"Merchant Prince",			// 30
			"Void Baron",
			"Void Lord",
			"Star Baron",
			"Star Lord",
			"Star Marshal",				// 35
			"Fleet Lord",
			"Sky Marshal",
			"Nebula Lord",
			"Galactic Baron",
			"Galactic Lord",			// 40
			"Galactic Marshal",
			"Galactic Legend",
			"Living Legend",
			"Myth of the Void",
			"Voice of the Stars",		// 45
			"Master of the Lanes",
			"Lord of the Spaceways",
			"High Lord of Space",
			"Star Sovereign" };			// 49

	/*
	 * Land ratings. The land rows in the database hold 0 to 30 for danger and for the explore,
	 * harvest and cache ratings; each table has an entry for every value in that range.
	 */
	public static final String[] DANGER_LEVELS = scale(31, new String[] {
			"safe",
			"mostly calm",
			"unsettled",
			"risky",
			"dangerous",
			"very dangerous",
			"deadly",
			"a death trap" });

	/**
	 * Seven words over 31 values give bands of 5, 4, 5, 4, 5, 4 and 4 values. An explore rating of
	 * 15 gives 15 * 7 / 31 = 3, "promising", and 27 to 30 give "untouched".
	 */
	public static final String[] EXPLORE_LEVELS = scale(31, new String[] {
			"picked clean",
			"poor",
			"modest",
			"promising",
			"rich",
			"very rich",
			"untouched" });

	/**
	 * Built like EXPLORE_LEVELS from seven words, so its bands are the same: 0 to 4 is "barren"
	 * and 18 to 22 "plentiful".
	 */
	public static final String[] HARVEST_LEVELS = scale(31, new String[] {
			"barren",
			"thin",
			"fair",
			"good",
			"plentiful",
			"bountiful",
			"overflowing" });

	/**
	 * Six words over 31 values: 0 to 5 is "unlikely", then bands 6 to 10, 11 to 15, 16 to 20 and
	 * 21 to 25, and 26 to 30 is "almost certain". A rating of 30 gives 30 * 6 / 31 = 5.
	 */
	public static final String[] CACHE_LEVELS = scale(31, new String[] {
			"unlikely",
			"doubtful",
			"possible",
			"likely",
			"very likely",
			"almost certain" });

	/**
	 * Dock descriptions, indexed by dock id - 1 (SectorMenu_Docked). The table holds 1024
	 * entries, more docks than any map can hold; entries repeat a set of short descriptions.
	 */
	public static final String[] DOCK_DESCS = cycle(1024, new String[] {
			"A busy orbital dock ringed with cargo haulers and customs cutters.",
			"An old dock, patched many times, where spacers trade stories as freely as goods.",
			"A gleaming dock built by the court, watched over by its soldiers.",
			"A crowded dock where every berth is taken and every price is argued.",
			"A quiet dock on the edge of the trade lanes, used by few but known to many.",
			"A sprawling dock of towers and tethers, loud with the noise of the shipyards.",
			"A fortified dock whose guns cover every approach.",
			"A grimy dock that smells of fuel, spice and hard work.",
			"A dock carved into the rock of a moon, lit by a thousand lamps.",
			"A wealthy dock where the merchants dress better than the nobles." });

	/**
	 * RumorDockModel event types 0 to 16. Each entry is a format string: %1$s is the resource
	 * name, %2$s the dock name.
	 */
	public static final String[] DOCK_RUMOR_EVENT_DESCS = {
			"A shortage of %1$s has driven prices up at %2$s.",
			"A surplus of %1$s has flooded the Exchange at %2$s, and prices are low.",
			"An embargo has stopped the trade in %1$s at %2$s.",
			"Demand for %1$s is surging at %2$s.",
			"New taxes on %1$s are being collected at %2$s.",
			"The sale of %1$s has been banned at %2$s.",
			"The prince of %2$s is said to be hiding from the court.",
			"The Star Dock at %2$s serves anyone who pays, and asks no questions.",
			"Back-room dealers at %2$s are trading off the books.",
			"A hidden military yard is said to operate near %2$s.",
			"Mercenaries are looking for work at %2$s.",
			"A band of Star Traders has gathered at %2$s, and some are looking for a new ship.",
			"Shipwrights at %2$s are offering rare upgrades.",
			"The military at %2$s is selling off surplus %1$s.",
			"Spice traders and idle pilots crowd the halls of %2$s.",
			"A disgraced court official drinks away the days in the spice halls of %2$s.",
			"An out-of-work ship mechanic haunts the spice halls of %2$s." };

	/**
	 * RumorLandModel event types 0 to 7. %s is the land name.
	 */
	public static final String[] LAND_RUMOR_EVENT_DESCS = {
			"Prospectors are rushing to %s after a rich strike.",
			"The fields of %s have failed, and the land is barren this year.",
			"New ruins have been uncovered on %s.",
			"A rogue trader has been seen making camp on %s.",
			"Treasure hunters are searching the wilds of %s.",
			"A toxic bloom has poisoned the land of %s.",
			"Aliens have been seen on the surface of %s.",
			"Scouts report hidden landing sites on %s." };

	/**
	 * RumorSectorModel event types 0 to 7. %s is the sector name.
	 */
	public static final String[] SECTOR_RUMOR_EVENT_DESCS = {
			"A radiation storm is sweeping through %s.",
			"Pirates have been seen raiding ships in %s.",
			"Warships are patrolling %s in force.",
			"Alien ships have been sighted in %s.",
			"Merchant convoys are passing through %s.",
			"A valuable shipment is due to pass through %s.",
			"Refugee ships are fleeing through %s.",
			"A great battle was fought in %s, and wreckage drifts there still." };

	/**
	 * Follows "...I was" in the log: how the Captain was hurt.
	 */
	public static final String[] INJURY_TYPES = {
			"shot in the leg",
			"stabbed in the side",
			"burned by a plasma blast",
			"knocked out cold",
			"cut across the face",
			"struck by flying debris",
			"thrown against a bulkhead",
			"beaten black and blue" };

	/**
	 * Follows "...I" in the landing reports: a full clause with its closing period.
	 */
	public static final String[] WOUNDED = {
			"fell from a ledge and broke my arm.",
			"was bitten by a native creature.",
			"was caught in a rock slide.",
			"breathed in toxic fumes.",
			"was cut badly on sharp stone.",
			"was struck by falling debris." };

	/**
	 * Follows "...crew members were": what happened to them (at least 6 entries).
	 */
	public static final String[] LandedBad = {
			"lost in a sand storm",
			"swept away by a flash flood",
			"killed by native beasts",
			"buried in a cave-in",
			"poisoned by bad water",
			"never seen again" };

	/**
	 * Follows "We recovered N goods": where they were found.
	 */
	public static final String[] LandedPlaces = {
			"from an abandoned camp",
			"in a collapsed bunker",
			"from the wreck of a shuttle",
			"hidden in a cave",
			"buried under the sand",
			"in an old supply depot",
			"among the ruins",
			"from a crashed freighter" };

	/**
	 * Splash_Menu entries 0 to 9: 3 closes a mutiny, 4 to 9 are the new game introduction.
	 */
	public static final String[] spaceTitles = {
			"Planetfall",
			"The Surface",
			"Deep Space",
			"Order Restored",
			"The Spaceways",
			"Water-Fuel",
			"Credits",
			"The Ship's Bridge",
			"Contracts",
			"Battle" };

	/**
	 * 10 entries like spaceTitles: index 3, Order Restored, pairs with the mutiny text, and 4 to 9
	 * pair the introduction titles with their pages.
	 */
	public static final String[] SplashText = {
			"The ship sets down and the crew steps out onto a new world. Explore the land, gather what it offers or hide from those who hunt you.",
			"The surface is wild and the crew must be careful. The more dangerous the land, the richer the finds and the higher the cost.",
			"Deep space lies between the worlds: empty, cold and watched by pirates and patrols alike.",
			"The mutiny is over. The ringleaders are in chains and the Captain is in command once more.",
			"Each move across the map takes days. Plot a course on the map and watch for danger along the way: pirates, patrols and worse.",
			"Rations are Water-Fuel: the crew eats them and the ship burns them. Keep the hold stocked, because a ship without Rations is a ship of starving spacers.",
			"Credits buy everything. Buy low at one Exchange, sell high at another, and watch the rumors for shortages.",
			"The Captain's screens show the ship, the crew, the cargo and the politics of the factions. Check them often.",
			"The princes and factions offer contracts: deliveries, passengers, blockades and bounties. Finish them on time for pay and reputation.",
			"Battles are fought at long, medium and short range. Guns, torpedoes, boarding and escape each have their moment. Choose well." };

	/**
	 * Rumor_Offer tables: chosen at random.
	 */
	public static final String[] mSmugglerTipsList = {
			"A smuggler leans close: \"Inspectors look hardest at Weapons, Electronics and Artifacts. Carry a permit or keep them hidden.\"",
			"A smuggler laughs: \"The independent docks ask no questions. Sell there what the courts forbid.\"",
			"A smuggler whispers: \"Land before you dock. A stash on the surface keeps your hold clean.\"",
			"A smuggler warns: \"Patrols hunt criminals. Clear your name before you fly through their space.\"",
			"A smuggler shrugs: \"A hidden compartment pays for itself on the first run.\"",
			"A smuggler grins: \"Feral worlds buy anything, and nobody there keeps records.\"" };

	/**
	 * Each entry is a whole line, speaker and quotation marks included, so it is shown as it
	 * stands. This list, mSmugglerTipsList and mQuoteList hold 6 entries each and mGameTipsList
	 * 10, so a random index must be bounded by the length of the list it reads.
	 */
	public static final String[] mPrinceTipsList = {
			"A courtier says: \"The prince rewards those who serve the faction. Take its contracts and your standing will rise.\"",
			"A courtier says: \"A trade permit opens the Exchange to goods others may not carry.\"",
			"A courtier says: \"Rank in the military opens the doors of the military Star Ports.\"",
			"A courtier says: \"Even criminals can buy a pardon, if their purse is deep enough.\"",
			"A courtier says: \"The Book of Records in the Palace remembers every great deed.\"",
			"A courtier says: \"Edicts name the enemies of the court. Hunt them and be paid.\"" };

	/**
	 * The escaped quotes in these literals show as plain quotation marks in the text.
	 */
	public static final String[] mQuoteList = {
			"An old spacer mutters: \"Every star looks friendly until you run out of water.\"",
			"A drunk trader sings: \"Buy it cheap and fly it far, sell it dear at the next bright star.\"",
			"A gunner boasts: \"A full torpedo rack is the best argument in space.\"",
			"A navigator sighs: \"The shortest course is rarely the safest one.\"",
			"A dock hand says: \"A happy crew flies twice as far.\"",
			"A veteran warns: \"Never board a hulk you are not ready to lose.\"" };

	/**
	 * Unlike the three lists above, these tips carry no speaker and no quotation marks.
	 */
	public static final String[] mGameTipsList = {
			"Keep enough Rations for the whole journey and a little more.",
			"Spice and Vodka in the hold keep the crew happy on long voyages.",
			"Prices differ from dock to dock; the Exchange rewards patient traders.",
			"Visit the Palace to record your deeds in the Book of Records and earn Awards.",
			"A doctor in the Spice Hall can heal the Captain's wounds, for a price.",
			"Upgrades at the Star Port can change how the ship trades and fights.",
			"Officers join from the Palace and from the surface when the rumors are right.",
			"Reputation with a faction opens its Exchanges, Star Ports and Palaces.",
			"Landing on a world lets the crew explore, gather and hide.",
			"Running from a battle costs less than losing it." };

	/*
	 * Military rank titles 0 to RankModel.MAX_PROMOTE_RANK (21). RankModel.EmpireType 1 is a
	 * syndicate, 0 a clan. Rank 0 is no military rank.
	 */
	private static final String[] CLAN_RANK_TITLES = {
			"Civilian",
			"Recruit",
			"Deckhand",
			"Spacer",
			"Senior Spacer",
			"Corporal",
			"Sergeant",
			"Master Sergeant",
			"Warrant Officer",
			"Sub-Lieutenant",
			"Lieutenant",
			"First Lieutenant",
			"Lieutenant Commander",
			"Commander",
			"Captain",
			"Senior Captain",
			"Commodore",
			"Rear Admiral",
			"Vice Admiral",
			"Fleet Admiral",
			"Grand Admiral",
			"Warlord" };

	/**
	 * 22 entries, like CLAN_RANK_TITLES, so rank 21 is the top title in both: Warlord for a clan
	 * and Chancellor for a syndicate. FormatRankTitle clamps to the length of whichever table it
	 * chose, so lengthening one table raises the top rank of that type only.
	 */
	private static final String[] SYNDICATE_RANK_TITLES = {
			"Civilian",
			"Courier",
			"Runner",
			"Junior Broker",
			"Broker",
			"Senior Broker",
			"Field Agent",
			"Senior Field Agent",
			"Supervisor",
			"Controller",
			"Senior Controller",
			"Magistrate",
			"Senior Magistrate",
			"Prefect",
			"Senior Prefect",
			"Director",
			"Senior Director",
			"Regional Director",
			"Minister",
			"Senior Minister",
			"High Minister",
			"Chancellor" };

	/*
	 * Reputation bands: REP_TITLES[i] holds for a reputation of at least REP_TITLE_MINIMUMS[i];
	 * the last title holds below the last minimum.
	 */
	private static final int[] REP_TITLE_MINIMUMS = { 151, 101, 61, 31, 11, 6, 1, 0, -10, -20, -35, -55, -120 };

	/**
	 * One entry longer than REP_TITLE_MINIMUMS (14 against 13). Titles 0 to 12 pair with the
	 * minimums, and the last, Sworn Enemy, is for any reputation below -120, e.g. -121. A new band
	 * needs a minimum and a title at the same index, with the minimums kept in falling order.
	 */
	private static final String[] REP_TITLES = {
			"Hero of the Realm",
			"Champion",
			"Valued Partner",
			"Close Friend",
			"Friend",
			"Trusted Trader",
			"Familiar Face",
			"Stranger",
			"Suspect",
			"Troublemaker",
			"Notorious Rogue",
			"Wanted Criminal",
			"Hated Foe",
			"Sworn Enemy" };

	/**
	 * The title of a military rank. A syndicate (empireType 1) and a clan (any other type) name
	 * their ranks differently. Rank 0 or less gives the civilian title; a rank past the top gives
	 * the top title.
	 */
	public static String FormatRankTitle(int rank, int empireType) {
		// Example: empireType 1 with rank 10 gives "Senior Controller"; empireType 0 with rank 10
		// gives "Lieutenant".
		String[] titles = (empireType == 1) ? SYNDICATE_RANK_TITLES : CLAN_RANK_TITLES;
		// A negative rank such as -3 is raised to 0, so the lookup below never reads a negative
		// index.
		if (rank < 0) {
			rank = 0;
		}
		// A rank of 25 is lowered to 21, the last index of either 22-entry table, giving Warlord
		// or Chancellor.
		if (rank >= titles.length) {
			rank = titles.length - 1;
		}
		return titles[rank];
	}

	/**
	 * How a faction sees the Captain at the given reputation.
	 */
	public static String FormatRepTitle(int rep) {
		// The minimums fall from 151 to -120, so the first one the reputation reaches is its
		// highest band. A reputation of 45 fails 151, 101 and 61, meets 31 and gives "Close
		// Friend"; 0 gives "Stranger"; -15 fails 0 and -10, meets -20 and gives "Troublemaker".
		for (int i = 0; i < REP_TITLE_MINIMUMS.length; i++) {
			if (rep >= REP_TITLE_MINIMUMS[i]) {
				return REP_TITLES[i];
			}
		}
		// Reached only below -120, where no minimum matches; e.g. -200 gives this extra last
		// title.
		return REP_TITLES[REP_TITLES.length - 1];
	}

	/**
	 * A table of the given length whose entries run through the words in order, each word
	 * covering an equal share of the range.
	 */
	private static String[] scale(int length, String[] words) {
		// scale and cycle read only their arguments, so the static tables they fill do not depend
		// on the order of this class's static fields. words must not be empty: the index below
		// would then be 0 into an empty array and throw.
		String[] table = new String[length];
		for (int i = 0; i < length; i++) {
			// With integer division the quotient stays below words.length because i < length. For
			// DANGER_LEVELS, i * 8 / 31 is 0 for 0 to 3 and 1 for 4 to 7, and so on in bands of 4,
			// with 28 to 30 giving 7, "a death trap". A rating of 20 gives 160 / 31 = 5, "very
			// dangerous". The largest product here is 30 * 8 = 240.
			table[i] = words[i * words.length / length];
		}
		return table;
	}

	/**
	 * A table of the given length that repeats the entries in order.
	 */
	private static String[] cycle(int length, String[] entries) {
		// entries must not be empty, since i % 0 throws ArithmeticException.
		String[] table = new String[length];
		for (int i = 0; i < length; i++) {
			// Dock id 14 reads index 13, and 13 % 10 = 3 picks the fourth description, so docks 4,
			// 14, 24 and so on share that text. With 1024 entries the table covers dock ids 1 to
			// 1024.
			table[i] = entries[i % entries.length];
		}
		return table;
	}
}
