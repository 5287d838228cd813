/*
 * Holds one contract, built either from a database cursor row or from explicit values, and turns
 * its action and type codes into text for the player. ContractAction chooses the place or kind of
 * job, and ContractType chooses the task. The two describe methods walk the same if-else chain
 * over these pairs: one writes a short menu line and the other a full briefing. Both read
 * EmpireName, ContractAction, ContractType and Removes, so these must be set before either is
 * called. A pair that the chain does not match yields only the opening sentence.
 */
package com.renrolix.games.startraders.models;

import android.database.Cursor;

import java.io.Serializable;

public class ContractModel implements Serializable {
	/**
	 * A fixed serial id lets serialized instances stay readable across builds, as long as the
	 * field layout stays compatible.
	 */
	private static final long serialVersionUID = 1111716765423639126L;

	/**
	 * Limit on jobs for each character; nothing in this class checks against it.
	 */
	public static final int MAXIMUM_CHARACTER_JOBS = 5;

	/**
	 * Task codes held in ContractType. The values 0 to 4 combine with each of the five location
	 * actions in both describe methods. For trade contracts, ContractType is used as a resource
	 * index instead.
	 */
	public static final int CONTRACT_TYPE_DELIVER = 0;
	public static final int CONTRACT_TYPE_DESTROY = 1;
	public static final int CONTRACT_TYPE_MESSAGE = 2;
	public static final int CONTRACT_TYPE_BOUNTY = 3;
	public static final int CONTRACT_TYPE_PASSAGE = 4;

	/**
	 * Codes held in ContractAction. Explore, Prince, Hall, Starport and Search are paired with a
	 * task type. Blockade, Spy, Trade, Runner, Track and Unique Item choose their text from the
	 * action alone, so ContractType only matters for them in Trade, where it names the resource.
	 */
	public static final int CONTRACT_ACTION_EXPLORE = 0;
	public static final int CONTRACT_ACTION_PRINCE = 1;
	public static final int CONTRACT_ACTION_HALL = 2;
	public static final int CONTRACT_ACTION_STARPORT = 3;
	public static final int CONTRACT_ACTION_SEARCH = 4;
	public static final int CONTRACT_ACTION_SPY = 5;
	public static final int CONTRACT_ACTION_BLOCKADE = 6;
	public static final int CONTRACT_ACTION_TRADE = 7;
	public static final int CONTRACT_ACTION_RUNNER = 8;
	public static final int CONTRACT_ACTION_TRACK = 9;
	public static final int CONTRACT_ACTION_UNIQUE_ITEM = 10;

	/**
	 * Row ids for the sector and the empires involved; EmpireId pairs with EmpireName, the empire
	 * named as employer in both descriptions.
	 */
	public long SectorId;
	public long EmpireId;
	public long HostileEmpireId;
	public int X;
	public int Y;
	public long Id;
	public long CharacterId;
	public int ContractType;
	public int ContractAction;
	/**
	 * Starts at -1 when the no-argument constructor is used. The cursor constructor clamps it to
	 * at least 0, while the value constructor stores it as given. Trade descriptions print max(0,
	 * Removes) as the unit count, so -1 shows as 0 units.
	 */
	public int Removes = -1;

	/**
	 * Filled from the cost argument or from the payment column.
	 */
	public int Payment;
	/**
	 * Only the cursor constructor fills this; otherwise it stays 0.
	 */
	public int LastTurn;
	/**
	 * SectorName comes from the display_name column and EmpireName from empire_display_name.
	 * EmpireName is joined into both descriptions by string concatenation, so a null name prints
	 * as the word null.
	 */
	public String SectorName;
	public String EmpireName;
	public String HostileEmpireName;
	/**
	 * Set by both the cursor constructor and the value constructor.
	 */
	public int EmpireType;

	/**
	 * Builds a one-sentence summary: the opening ends with "to ", so each branch continues the
	 * sentence in lower case. A new buffer is made on each call and returned for the caller to
	 * extend. Example: ContractAction 2 (Hall) with ContractType 3 (Bounty) selects the Spice Hall
	 * capture text, while action 2 with type 7 matches no branch and returns only the opening.
	 */
	public final StringBuffer DescribeContractMenu() {
		StringBuffer s = new StringBuffer("Working as an Agent of " + EmpireName + ", we have been Contracted to ");

		// Location actions test the action and the type together; each pair appears once, so the
		// order of these branches does not change the result.
		if (ContractAction == CONTRACT_ACTION_EXPLORE
				&& ContractType == ContractModel.CONTRACT_TYPE_BOUNTY) {
			s.append("find the criminal hiding on the surface of this planet.  We must capture this dangerous agent and bring him to Justice.");
		} else if (ContractAction == CONTRACT_ACTION_EXPLORE
				&& ContractType == ContractModel.CONTRACT_TYPE_DELIVER) {
			s.append("deliver this package to people on the surface of this planet.");
		} else if (ContractAction == CONTRACT_ACTION_EXPLORE
				&& ContractType == ContractModel.CONTRACT_TYPE_DESTROY) {
			// Unlike the other locations, Destroy at Explore treats the target as already found
			// rather than asking the player to locate him.
			s.append("located the criminal spy on this planet's surface.\n\nFollow him to his ship and destroy them both.");
		} else if (ContractAction == CONTRACT_ACTION_EXPLORE
				&& ContractType == ContractModel.CONTRACT_TYPE_MESSAGE) {
			s.append("deliver this message to agents on the surface of this planet.");
		} else if (ContractAction == CONTRACT_ACTION_EXPLORE
				&& ContractType == ContractModel.CONTRACT_TYPE_PASSAGE) {
			s.append("provide passengers (who are on board) safe transport to the surface of this planet.");
		} else if (ContractAction == CONTRACT_ACTION_HALL
				&& ContractType == ContractModel.CONTRACT_TYPE_BOUNTY) {
			s.append("locate this criminal at the Spice Hall.  We must capture this dangerous agent and bring him to Justice.");
		} else if (ContractAction == CONTRACT_ACTION_HALL
				&& ContractType == ContractModel.CONTRACT_TYPE_DELIVER) {
			s.append("deliver this package to agents operating at the Spice Hall.");
		} else if (ContractAction == CONTRACT_ACTION_HALL
				&& ContractType == ContractModel.CONTRACT_TYPE_DESTROY) {
			s.append("locate this enemy at the Spice Hall.  We must follow him to his ship and destroy them both.");
		} else if (ContractAction == CONTRACT_ACTION_HALL
				&& ContractType == ContractModel.CONTRACT_TYPE_MESSAGE) {
			s.append("deliver this message to agents operating at the Spice Hall.");
		} else if (ContractAction == CONTRACT_ACTION_HALL
				&& ContractType == ContractModel.CONTRACT_TYPE_PASSAGE) {
			s.append("take passengers (who are on board) and keep them protected on their journey.  They need safe transport to the Spice Hall.");
		} else if (ContractAction == CONTRACT_ACTION_PRINCE
				&& ContractType == ContractModel.CONTRACT_TYPE_BOUNTY) {
			s.append("locate this fugitive at the Palace.  We must capture this dangerous agent and bring him to Justice.");
		} else if (ContractAction == CONTRACT_ACTION_PRINCE
				&& ContractType == ContractModel.CONTRACT_TYPE_DELIVER) {
			s.append("deliver this secure package to agents operating within the Palace.");
		} else if (ContractAction == CONTRACT_ACTION_PRINCE
				&& ContractType == ContractModel.CONTRACT_TYPE_DESTROY) {
			s.append("locate this enemy at the palace.  We must follow him to his ship and destroy them both.");
		} else if (ContractAction == CONTRACT_ACTION_PRINCE
				&& ContractType == ContractModel.CONTRACT_TYPE_MESSAGE) {
			s.append("deliver this message to agents operating at the Palace.");
		} else if (ContractAction == CONTRACT_ACTION_PRINCE
				&& ContractType == ContractModel.CONTRACT_TYPE_PASSAGE) {
			s.append("take passengers (who are on board) and keep them protected on the journey.  They need safe transport to the Palace grounds.");
		} else if (ContractAction == CONTRACT_ACTION_SEARCH
				&& ContractType == ContractModel.CONTRACT_TYPE_BOUNTY) {
			s.append("locate this criminal hiding in Deep Space.  We must capture this dangerous agent and bring him to Justice.");
		} else if (ContractAction == CONTRACT_ACTION_SEARCH
				&& ContractType == ContractModel.CONTRACT_TYPE_DELIVER) {
			s.append("deliver this package to agents operating in the far reaches of Deep Space.");
		} else if (ContractAction == CONTRACT_ACTION_SEARCH
				&& ContractType == ContractModel.CONTRACT_TYPE_DESTROY) {
			s.append("locate this enemy hiding in Deep Space.  We must follow him to his ship and destroy them both.");
		} else if (ContractAction == CONTRACT_ACTION_SEARCH
				&& ContractType == ContractModel.CONTRACT_TYPE_MESSAGE) {
			s.append("deliver this message to agents operating in Deep Space.");
		} else if (ContractAction == CONTRACT_ACTION_SEARCH
				&& ContractType == ContractModel.CONTRACT_TYPE_PASSAGE) {
			s.append("take passengers (who are on board) and keep them protected on the journey.  They need safe transport to a location in Deep Space.");
		} else if (ContractAction == CONTRACT_ACTION_STARPORT
				&& ContractType == ContractModel.CONTRACT_TYPE_BOUNTY) {
			s.append("locate this fugitive at the Star Dock.  We must capture this dangerous agent and bring him to Justice.");
		} else if (ContractAction == CONTRACT_ACTION_STARPORT
				&& ContractType == ContractModel.CONTRACT_TYPE_DELIVER) {
			s.append("deliver this package to agents operating at the Star Dock.");
		} else if (ContractAction == CONTRACT_ACTION_STARPORT
				&& ContractType == ContractModel.CONTRACT_TYPE_DESTROY) {
			s.append("locate this enemy at the Star Dock.  We must follow him to his ship and destroy them both.");
		} else if (ContractAction == CONTRACT_ACTION_STARPORT
				&& ContractType == ContractModel.CONTRACT_TYPE_MESSAGE) {
			s.append("deliver this message to operatives located at the Star Dock.");
		} else if (ContractAction == CONTRACT_ACTION_STARPORT
				&& ContractType == ContractModel.CONTRACT_TYPE_PASSAGE) {
			s.append("take passengers (who are on board) and keep them protected on the journey.  They need safe transport to the Star Dock.");
		} else if (ContractAction == CONTRACT_ACTION_BLOCKADE) {
			s.append("blockade this location until we are notified that the Blockade has worked.");
		} else if (ContractAction == CONTRACT_ACTION_SPY) {
			s.append("spy on this sector until we are certain that our Records contain the necessary evidence.");
		} else if (ContractAction == CONTRACT_ACTION_TRADE) {
			// The clamp keeps the default -1 from printing as a negative count. Example: Removes
			// 40 with ContractType 2 gives "deliver 40 units of" followed by ResourceNames[2]. A
			// ContractType outside that array's bounds throws ArrayIndexOutOfBoundsException.
			int qty = Math.max(0, Removes);
			s.append(String.format("deliver %1$d units of %2$s to agents operating at the Exchange.", qty, 
					MessageModel.ResourceNames[ContractType]));
		} else if (ContractAction == CONTRACT_ACTION_RUNNER) {
			// Runner, Track and Unique Item append only a short label, not a sentence, so the
			// result reads as the opening followed directly by that label.
			s.append("Smuggle");
		} else if (ContractAction == CONTRACT_ACTION_TRACK) {
			s.append("Bounty Hunter");
		} else if (ContractAction == CONTRACT_ACTION_UNIQUE_ITEM) {
			s.append("Artifact Quest");
		}
		return s;
	}
	/**
	 * Full briefing for the same action and type pairs as DescribeContractMenu, with warnings and
	 * conditions added. The opening ends with an ellipsis and a blank line, so each branch starts
	 * its own capitalized paragraph. The branches match the menu version case by case, so an
	 * unmatched pair again yields only the opening; a case changed in one method should be changed
	 * in the other as well.
	 */
	public final StringBuffer DescribeContract() {
		StringBuffer s = new StringBuffer("Working as an Agent of " + EmpireName + ", we have been Contracted to ...\n\n");
	
		if (ContractAction == CONTRACT_ACTION_EXPLORE
				&& ContractType == ContractModel.CONTRACT_TYPE_BOUNTY) {
			s.append("Find the criminal hiding on the surface of this planet.  Capture this dangerous agent and bring him to Justice.  "
					+ "Do not kill him or destroy his ship as he must stand trial!  Be warned, enemy Military Officers may try to stop you.");
		} else if (ContractAction == CONTRACT_ACTION_EXPLORE
				&& ContractType == ContractModel.CONTRACT_TYPE_DELIVER) {
			// The blank line inside the text sets the search warning apart as its own paragraph.
			s
					.append("Deliver this package to our people on the surface of this planet.    They are expecting you.  "
							+ "Be careful with this package.  \n\nYour Contract will be invalidated if the package is seized during a search of the ship.");
		} else if (ContractAction == CONTRACT_ACTION_EXPLORE
				&& ContractType == ContractModel.CONTRACT_TYPE_DESTROY) {
			s
					.append("Located the criminal spy on this planet's surface.\n\n"
							+ "Follow him to his ship and destroy them both -- he is beyond Justice and he must be executed.");
		} else if (ContractAction == CONTRACT_ACTION_EXPLORE
				&& ContractType == ContractModel.CONTRACT_TYPE_MESSAGE) {
			s
					.append("Deliver this message to our agents on the surface of this planet.  They are awaiting your arrival.  \n\n"
							+ "The secure datapad will ensure that the message is safe, even if your ship is searched.");
		} else if (ContractAction == CONTRACT_ACTION_EXPLORE
				&& ContractType == ContractModel.CONTRACT_TYPE_PASSAGE) {
			s
					.append("Provide our passengers (who are on board) safe transport to the surface of this planet.   Agents will be waiting for them.    "
							+ "Be warned, enemy Bounty Hunters may try to stop you.");
		} else if (ContractAction == CONTRACT_ACTION_HALL
				&& ContractType == ContractModel.CONTRACT_TYPE_BOUNTY) {
			s.append("Locate this criminal at the Spice Hall.  Capture this dangerous agent and bring him to Justice.  "
					+ "Do not kill him or destroy his ship as he must stand trial!  Be warned, enemy Military Officers may try to stop you.");
		} else if (ContractAction == CONTRACT_ACTION_HALL
				&& ContractType == ContractModel.CONTRACT_TYPE_DELIVER) {
			s
					.append("Deliver this package to our agents operating at the Spice Hall.  They are expecting you.  "
							+ "Be careful with this package.  \n\nYour Contract will be invalidated if the package is seized during a search of the ship.");
		} else if (ContractAction == CONTRACT_ACTION_HALL
				&& ContractType == ContractModel.CONTRACT_TYPE_DESTROY) {
			s
					.append("Locate this enemy at the Spice Hall.  Follow him to his ship and destroy them both.  "
							+ "He is beyond Justice and he must be executed.");
		} else if (ContractAction == CONTRACT_ACTION_HALL
				&& ContractType == ContractModel.CONTRACT_TYPE_MESSAGE) {
			s
					.append("Deliver this message to agents operating at the Spice Hall.  \n\n"
							+ "The secure datapad will ensure that the message is safe, even if your ship is searched.");
		} else if (ContractAction == CONTRACT_ACTION_HALL
				&& ContractType == ContractModel.CONTRACT_TYPE_PASSAGE) {
			s
					.append("Take our passengers (who are on board) and keep them protected on their journey.  They need safe transport to the Spice Hall.  "
							+ "Be warned, enemy Bounty Hunters may try to stop you.");
		} else if (ContractAction == CONTRACT_ACTION_PRINCE
				&& ContractType == ContractModel.CONTRACT_TYPE_BOUNTY) {
			s.append("Locate this fugitive at the Palace.  Capture this dangerous agent and bring him to Justice.  "
					+ "Do not kill him or destroy his ship as he must stand trial!  Be warned, enemy Military Officers may try to stop you.");
		} else if (ContractAction == CONTRACT_ACTION_PRINCE
				&& ContractType == ContractModel.CONTRACT_TYPE_DELIVER) {
			s
					.append("Deliver this secure package to our agents operating within the Palace.  They are awaiting your arrival.  "
							+ "Be careful with this package.  \n\nYour Contract will be invalidated if the package is seized during a search of the ship.");
		} else if (ContractAction == CONTRACT_ACTION_PRINCE
				&& ContractType == ContractModel.CONTRACT_TYPE_DESTROY) {
			s
					.append("Locate this enemy at the palace.  Follow him to his ship and destroy them both.  "
							+ "He is beyond Justice and he must be executed.");
		} else if (ContractAction == CONTRACT_ACTION_PRINCE
				&& ContractType == ContractModel.CONTRACT_TYPE_MESSAGE) {
			s
					.append("Deliver this message to agents operating at the Palace.  They are awaiting your arrival.  "
							+ "\n\nThe secure datapad will ensure that the message is safe, even if your ship is searched.");
		} else if (ContractAction == CONTRACT_ACTION_PRINCE
				&& ContractType == ContractModel.CONTRACT_TYPE_PASSAGE) {
			s
					.append("Take our passengers (who are on board) and keep them protected on the journey.  "
							+ "They are in desperate need of safe transport to the Palace grounds.");
		} else if (ContractAction == CONTRACT_ACTION_SEARCH
				&& ContractType == ContractModel.CONTRACT_TYPE_BOUNTY) {
			s.append("Locate this criminal hiding in Deep Space.  Capture this dangerous agent and bring him to Justice.  "
					+ "Do not kill him or destroy his ship as he must stand trial!  Be warned, enemy Military Officers may try to stop you.");
		} else if (ContractAction == CONTRACT_ACTION_SEARCH
				&& ContractType == ContractModel.CONTRACT_TYPE_DELIVER) {
			s
					.append("Deliver this package to our agents operating in the far reaches of Deep Space.  They will be waiting for you.  "
							+ "Be careful with this package.  \n\nYour Contract will be invalidated if the package is seized during a search of the ship.  Hurry!");
		} else if (ContractAction == CONTRACT_ACTION_SEARCH
				&& ContractType == ContractModel.CONTRACT_TYPE_DESTROY) {
			s
					.append("Locate this enemy hiding in Deep Space.  Follow him to his ship and destroy them both.  "
							+ "He is beyond Justice and he must be executed.");
		} else if (ContractAction == CONTRACT_ACTION_SEARCH
				&& ContractType == ContractModel.CONTRACT_TYPE_MESSAGE) {
			s
					.append("Deliver this message to our agents operating in Deep Space.  They are awaiting your arrival.  "
							+ "\n\nThe secure datapad will ensure that the message is safe, even if your ship is searched.");
		} else if (ContractAction == CONTRACT_ACTION_SEARCH
				&& ContractType == ContractModel.CONTRACT_TYPE_PASSAGE) {
			// The Search and Starport passage texts name a waiting transport ship as the handover
			// point, which the short menu text leaves out.
			s
					.append("Take our passengers (who are on board) and keep them protected on the journey.  They need safe transport to a Transport ship"
							+ ", which will meet you at this location in Deep Space.  Be warned, enemy Bounty Hunters may try to stop you.");
		} else if (ContractAction == CONTRACT_ACTION_STARPORT
				&& ContractType == ContractModel.CONTRACT_TYPE_BOUNTY) {
			s
					.append("Locate this fugitive at the Star Dock.  Capture this dangerous agent and bring him to Justice.  "
							+ "Do not kill him or destroy his ship as he must stand trial!  Be warned, enemy Military Officers may try to stop you.");
		} else if (ContractAction == CONTRACT_ACTION_STARPORT
				&& ContractType == ContractModel.CONTRACT_TYPE_DELIVER) {
			s
					.append("Deliver this package to our agents operating at the Star Dock.  They will be waiting for you.  "
							+ "Be careful with this package.  \n\nYour Contract will be invalidated if the package is seized during a search of the ship.");
		} else if (ContractAction == CONTRACT_ACTION_STARPORT
				&& ContractType == ContractModel.CONTRACT_TYPE_DESTROY) {
			s
					.append("Locate this enemy at the Star Dock.  Follow him to his ship and destroy them both.  "
							+ "He is beyond Justice and he must be executed.");
		} else if (ContractAction == CONTRACT_ACTION_STARPORT
				&& ContractType == ContractModel.CONTRACT_TYPE_MESSAGE) {
			s
					.append("Deliver this message to our operatives located at the Star Dock.  They are awaiting your arrival.  "
							+ "\n\nThe secure datapad will ensure that the message is safe, even if your ship is searched.");
		} else if (ContractAction == CONTRACT_ACTION_STARPORT
				&& ContractType == ContractModel.CONTRACT_TYPE_PASSAGE) {
			s
					.append("Take our passengers (who are on board) and keep them protected on the journey.  They need safe transport to a Transport ship"
							+ ", which will meet you at the Star Dock.  "
							+ "Be warned, enemy Bounty Hunters may try to stop you.");
		} else if (ContractAction == CONTRACT_ACTION_BLOCKADE) {
			// Blockade and Spy texts describe an open-ended duty with no count or target, so they
			// read no field beyond EmpireName.
			s
					.append("Blockade this location until we are notified that the Blockade has worked.  "
							+ "Depending on the planet, many weeks of continuous military control may be required.");
		} else if (ContractAction == CONTRACT_ACTION_SPY) {
			s
					.append("Spy on this sector until we are certain that our Records contain the necessary evidence.  "
							+ "Depending on the planet and the enemy activities, many weeks of continuous surveillance may be required.");
		} else if (ContractAction == CONTRACT_ACTION_TRADE) {
			// Uses the same clamped Removes and ResourceNames lookup as the menu text, so both
			// descriptions show the same count and resource name.
			s
					.append(String.format(
							"Deliver %1$d units of %2$s to agents operating at the Exchange. They will be posing as local traders.\n\n"
									+ "You will need to acquire the necessary goods at an Exchange and make the delivery.",
							Math.max(0, Removes),
							MessageModel.ResourceNames[ContractType]));
		} else if (ContractAction == CONTRACT_ACTION_RUNNER) {
			s.append("Smuggle");
		} else if (ContractAction == CONTRACT_ACTION_TRACK) {
			s.append("Bounty Hunter");
		} else if (ContractAction == CONTRACT_ACTION_UNIQUE_ITEM) {
			s.append("Artifact Quest");
		}
		return s;
	}
	/**
	 * Leaves every field at its default: Removes is -1 and the names are null. Until EmpireName is
	 * set, both descriptions open with "Agent of null".
	 */
	public ContractModel() {
		super();
	}

	/**
	 * Reads the row at the cursor's current position without moving the cursor, so the caller must
	 * position it first. getColumnIndexOrThrow throws IllegalArgumentException when a column is
	 * missing, so the query must supply every column read here, including display_name,
	 * empire_type and empire_display_name.
	 */
	public ContractModel(Cursor cursor) {
		super();

		Id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
		CharacterId = cursor.getLong(cursor
				.getColumnIndexOrThrow("character_id"));
		SectorId = cursor.getLong(cursor
				.getColumnIndexOrThrow("sector_id"));
		EmpireId = cursor.getLong(cursor
				.getColumnIndexOrThrow("empire_id"));
		ContractType = cursor.getInt(cursor
				.getColumnIndexOrThrow("contract_type"));
		ContractAction = cursor.getInt(cursor
				.getColumnIndexOrThrow("action"));
		Removes = cursor.getInt(cursor
				.getColumnIndexOrThrow("removes_id"));
		// Clamp so that a negative stored value becomes 0; Removes from this constructor is never
		// below 0.
		Removes =  Math.max(0, Removes);
		Payment = cursor.getInt(cursor
				.getColumnIndexOrThrow("payment"));
		LastTurn = cursor.getInt(cursor
				.getColumnIndexOrThrow("last_turn"));
		X = cursor.getInt(cursor.getColumnIndexOrThrow("y_coord"));
		Y = cursor.getInt(cursor.getColumnIndexOrThrow("x_coord"));

		SectorName = cursor.getString(cursor
				.getColumnIndexOrThrow("display_name"));

		HostileEmpireId = cursor.getInt(cursor
				.getColumnIndexOrThrow("hostile_empire_id"));
		EmpireType = cursor.getInt(cursor
				.getColumnIndexOrThrow("empire_type"));
		EmpireName = cursor.getString(cursor
				.getColumnIndexOrThrow("empire_display_name"));
	}

	/**
	 * Builds a contract from explicit values; Id, CharacterId and LastTurn stay 0, and
	 * HostileEmpireName stays null. The cost argument is stored as Payment, and removes is kept as
	 * given, without the clamp that the cursor constructor applies.
	 */
	public ContractModel(long sectorId, long empireId, int contractType,
			int contractAction, int removes, int cost, int x, int y,
			String sectorName, long hostileEmpireId, int empireType,
			String empireName) {
		super();
		SectorId = sectorId;
		EmpireId = empireId;
		ContractType = contractType;
		ContractAction = contractAction;
		Removes = removes;
		Payment = cost;
		X = x;
		Y = y;
		SectorName = sectorName;
		HostileEmpireId = hostileEmpireId;
		EmpireType = empireType;
		EmpireName = empireName;
	}

}
