/*
 * Keeps the grid of bubbles at the top of the field in one flat array whose rows alternate between
 * 11 and 10 slots, each slot tied to a fixed base position. Two position layouts are built up
 * front, one starting with an 11-slot row and one with a 10-slot row, and basePositions points at
 * whichever matches the grid after moveBubblesDown shifts it a row. A shot is resolved by
 * clearVisitedArray, then calculateDistances from the landed bubble, then setBubblesDyingStates.
 * Those three share the visited array, first to mark the same-colour cluster and then to mark the
 * bubbles still hanging from the top row.
 */
package pl.selbenex.bublebubble.game.object;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import pl.selbenex.bublebubble.game.BubbleColor;
import pl.selbenex.bublebubble.game.GameMode;

public class BubbleArray extends AbstractGameObject {
	public static final int NO_BASE_POSITION = -1;
	public static final int ODD_ROW_BUBBLES = 11;
	public static final int EVEN_ROW_BUBBLES = 10;

	private World b2world;
	private GameMode gameMode;
	private Bubble[] bubbles;
	/**
	 * Per-slot marks: -1 means not reached yet, 0 means reached but empty or not part of the fill,
	 * and a positive value means part of the fill (in calculateDistances it is the recursion
	 * depth).
	 */
	private int[] visited;
	/**
	 * First slot of the row treated as the top when looking for attached bubbles; it moves down by
	 * a row width when the grid shifts without a new row.
	 */
	private int firstBubbleIdx;

	private final Vector2 basePositionsOdd[];
	private final Vector2 basePositionsEven[];
	/**
	 * Always one of the two layouts; moveBubblesDown compares it by reference to tell which one is
	 * active.
	 */
	private Vector2 basePositions[];

	public BubbleArray(World world, GameMode gameMode, int rows) {
		super();
		this.b2world = world;
		this.gameMode = gameMode;
		// Rows are counted from 1, odd rows holding 11 slots and even rows 10, so 3 rows give 11 +
		// 10 + 11 = 32 slots.
		int arrSize = 0;
		for (int i = 1; i <= rows; i++) {
			if (i % 2 == 1)
				arrSize += ODD_ROW_BUBBLES;
			else
				arrSize += EVEN_ROW_BUBBLES;
		}

		bubbles = new Bubble[arrSize];
		visited = new int[arrSize];
		firstBubbleIdx = 0;

		basePositionsOdd = new Vector2[arrSize];
		basePositionsEven = new Vector2[arrSize];
		// The grid starts with an 11-slot top row.
		basePositions = basePositionsOdd;
		setBasePositions(rows);
	}

	public void add(Bubble bubble) {
		// The slot is found by matching the bubble's base position against the active layout, so
		// it must be one of that layout's vectors.
		bubbles[getIdxForBasePosition(bubble.getBasePosition())] = bubble;
	}

	@Override
	public void update(float deltaTime) {
		// i tracks the for-each position so the matching slot can be emptied.
		int i = -1;
		for (Bubble bubble : bubbles) {
			i++;
			// Removal runs before any update so a removed bubble is not updated in the same frame;
			// each one gets preDispose with the world and then dispose.
			if ((bubble != null) && bubble.isToRemove) {
				bubble.preDispose(b2world);
				bubble.dispose();
				bubbles[i] = null;
			}
		}
		for (Bubble bubble : bubbles) {
			if (bubble != null)
				bubble.update(deltaTime);
		}
	}

	@Override
	public void render(SpriteBatch batch, OrthographicCamera camera) {
		for (Bubble bubble : bubbles) {
			if (bubble != null)
				bubble.render(batch, camera);
		}
	}

	public Vector2 getNearestFreeBasePosition(Bubble bubble) {
		// Only empty slots count, and 1000 bounds the search; the result is the layout's own
		// Vector2, or null when every slot is filled.
		float dist = 1000;
		int idx = -1, ret = -1;
		for (Vector2 basePosition : basePositions) {
			idx++;
			if ((basePosition.dst(bubble.getBody().getPosition()) < dist) && (bubbles[idx] == null)) {
				dist = basePosition.dst(bubble.getBody().getPosition());
				ret = idx;
			}
		}
		if (ret != -1)
			return getBasePositionForIdx(ret);
		return null;
	}

	public final int getIdxForBasePosition(Vector2 position) {
		for (int i = 0; i < basePositions.length; i++) {
			// Coordinates are compared exactly, which works because base positions come from these
			// same layout arrays; -1 means no match.
			if (basePositions[i].equals(position))
				return i;
		}
		return -1;
	}

	public final Vector2 getBasePositionForIdx(int idx) {
		return basePositions[idx];
	}

	/**
	 * Must run before a new fill starts; setBubblesDyingStates runs it again between its two
	 * fills.
	 */
	public void clearVisitedArray() {
		for (int i = 0; i < visited.length; i++)
			visited[i] = -1;
	}

	/**
	 * Depth-first fill called with idx 1 for the landed bubble: each neighbour of the given colour
	 * or the all-colour kind gets the current depth and is expanded at depth + 1, while empty or
	 * other-coloured neighbours get 0 so they are not checked again.
	 */
	public void calculateDistances(Bubble bubble, BubbleColor color, int idx) {
		int bubbleIdx = getIdxForBasePosition(bubble.getBasePosition());
		// With rows alternately 11 and 10 wide, the two touching slots in the row below are always
		// at +10 and +11 and those above at -10 and -11; offsets that run past a row's end land
		// far away and fail the distance test.
		int[] to = {
				bubbleIdx - 10,
				bubbleIdx + 1,
				bubbleIdx + 11,
				bubbleIdx + 10,
				bubbleIdx - 1,
				bubbleIdx - 11
		};
		if (idx == 1)
			visited[bubbleIdx] = 1;
		for (int i : to) {
			if (i >= 0 && i < bubbles.length && visited[i] < 0) {
				if (bubbles[i] != null) {
					// Touching slots are 1 apart sideways (squared 1) or (0.5, 1) diagonally
					// (squared 1.25), so < 2 keeps only them; a far slot stays -1 and can still be
					// reached from a real neighbour.
					if (bubble.getBasePosition().dst2(bubbles[i].getBasePosition()) < 2) {
						if ((color == bubbles[i].getColor()) ||
								(bubbles[i].getColor() == BubbleColor.bubble_allcolor)) {
							visited[i] = idx;
							this.calculateDistances(bubbles[i], color, idx + 1);
						} else
							visited[i] = 0;
					}
				} else
					visited[i] = 0;
			}
		}
	}

	/**
	 * Returns the points given to bubbles that lost their attachment, or 0 when fewer than three
	 * slots are marked and all is false; with all true every positively marked slot dies whatever
	 * the count. Cluster bubbles die with 1 point each, which is not added to the result.
	 */
	public int setBubblesDyingStates(boolean all, int defaultPoints) {
		int ret = 0;
		int neededBubbles = 0;
		if (!all) {
			for (int x : visited)
				if (x > 0)
					neededBubbles++;
		}
		if (neededBubbles >= 3 || all) {
			int i = -1;
			for (int x : visited) {
				i++;
				if (x > 0)
					bubbles[i].setStateDieWithPoints(1);
			}
			// The cluster marks are wiped so the attachment fill starts fresh.
			clearVisitedArray();

			// Re-flood from the top row, the 11 or 10 slots from firstBubbleIdx that share its y,
			// to find the bubbles still attached.
			for (int idx = firstBubbleIdx; idx < bubbles.length && basePositions[idx].y == basePositions[firstBubbleIdx].y; idx++) {
				// Seeds may be INIT_NORMAL or NORMAL, but markNotDeadBubbles spreads only through
				// NORMAL neighbours.
				if ((bubbles[idx] != null) && ((bubbles[idx].getState() == Bubble.BubbleState.INIT_NORMAL)
						|| bubbles[idx].getState() == Bubble.BubbleState.NORMAL)) {
					markNotDeadBubbles(bubbles[idx]);
				}
			}
			i = -1;
			// Each unattached bubble is worth one more multiple than the previous one: with
			// defaultPoints 10, three of them give 10 + 20 + 30 = 60. Bubbles already dying from
			// an earlier pop are left to finish.
			int n = 1;
			// x <= 0 covers both slots never reached (-1) and slots where the attachment fill
			// stopped (0).
			for (int x : visited) {
				i++;
				if ((x <= 0) && (bubbles[i] != null) && bubbles[i].getState() != Bubble.BubbleState.DYING
						&& bubbles[i].getState() != Bubble.BubbleState.DEAD) {
					bubbles[i].setStateDieWithPoints(n * defaultPoints);
					ret += (n * defaultPoints);
					n++;
				}
			}
		}
		return ret;
	}

	/**
	 * Marks with 1 every NORMAL bubble connected to the given one. Empty slots and bubbles in
	 * other states get 0 and stop the fill.
	 */
	private void markNotDeadBubbles(Bubble bubble) {
		// Unlike calculateDistances, an empty or non-NORMAL neighbour is marked 0 before the
		// distance test.
		int bubbleIdx = getIdxForBasePosition(bubble.getBasePosition());
		int[] to = {
				bubbleIdx - 10,
				bubbleIdx + 1,
				bubbleIdx + 11,
				bubbleIdx + 10,
				bubbleIdx - 1,
				bubbleIdx - 11
		};
		visited[bubbleIdx] = 1;
		for (int i : to) {
			if (i >= 0 && i < bubbles.length && visited[i] < 0) {
				if ((bubbles[i] != null) && (bubbles[i].getState() == Bubble.BubbleState.NORMAL)) {
					if (bubble.getBasePosition().dst2(bubbles[i].getBasePosition()) < 2) {
						visited[i] = 1;
						markNotDeadBubbles(bubbles[i]);
					}
				} else
					visited[i] = 0;
			}
		}
	}

	/**
	 * Shifts the grid down one row unless the last slots hold a bubble (the last 10 under the odd
	 * layout, the last 11 under the even), in which case nothing moves and true is returned.
	 */
	public boolean moveBubblesDown(World b2world, NewRowTask newRowTask, boolean addNewRow) {
		boolean isLast = false;
		for (int i = bubbles.length - 1; i >= bubbles.length - (basePositions == basePositionsOdd ? EVEN_ROW_BUBBLES : ODD_ROW_BUBBLES); i--) {
			if (bubbles[i] != null) {
				isLast = true;
				break;
			}
		}
		if (!isLast) {
			// Under the odd layout the top row has 11 slots and the shift is 10: slot 0 at x -5
			// moves to slot 10, which in the even layout is the first slot of the 11-wide second
			// row, also at x -5.
			int idxChange = (basePositions == basePositionsOdd ? EVEN_ROW_BUBBLES : ODD_ROW_BUBBLES);
			// Without a new row the top of the grid moves down with the bubbles, so firstBubbleIdx
			// follows it.
			if (!addNewRow)
				firstBubbleIdx += idxChange;

			basePositions = (basePositions == basePositionsOdd) ? basePositionsEven : basePositionsOdd;
			// Chosen so the highest target, rowToBegin + idxChange, is the last slot.
			int rowToBegin = bubbles.length - 1;
			rowToBegin -= (basePositions == basePositionsOdd ? ODD_ROW_BUBBLES : EVEN_ROW_BUBBLES);
			// Going from high to low moves each bubble out before its old slot becomes a target;
			// the other direction would overwrite bubbles not yet moved.
			for (int i = rowToBegin; i >= 0; i--) {
				if (bubbles[i] != null) {
					bubbles[i + idxChange] = bubbles[i];
					bubbles[i + idxChange].setBasePosition(basePositions[i + idxChange]);
					bubbles[i] = null;
				}
			}
			if (addNewRow) {
				if (newRowTask != null) {
					int idx = 0;
					// Slots fill in order from 0; a null colour leaves its slot empty but still
					// advances idx.
					for (BubbleColor bubbleColor : newRowTask.getBubbles()) {
						if (bubbleColor != null)
							this.add(new Bubble(b2world, getBasePositionForIdx(idx), bubbleColor, false));
						idx++;
					}
				} else {
					// idxChange equals the width of the new top row, so each of its slots gets a
					// random colour for the game mode.
					for (int i = 0; i < idxChange; i++) {
						this.add(new Bubble(b2world, getBasePositionForIdx(i), BubbleColor.getRandomForArea(gameMode), false));
					}
				}
			}
		}
		return isLast;
	}

	/**
	 * Row i sits at y 7.165 - i; 11-slot rows span x -5..5 and 10-slot rows -4.5..4.5, so each
	 * bubble of a short row sits between two of a long one. The two layouts swap which width comes
	 * first.
	 */
	private void setBasePositions(int rows) {
		int evenIdx = 0, oddIdx = 0;
		float x;
		for (int i = 0; i < rows; i++) {
			if (i % 2 == 0) {
				for (x = -5f; x <= 5f; x += 1f) {
					basePositionsOdd[oddIdx] = new Vector2(x, 7.165f - i);
					oddIdx++;
				}
			} else {
				for (x = -4.5f; x <= 4.5f; x += 1f) {
					basePositionsOdd[oddIdx] = new Vector2(x, 7.165f - i);
					oddIdx++;
				}
			}
		}
		for (int i = 0; i < rows; i++) {
			if (i % 2 == 0) {
				for (x = -4.5f; x <= 4.5f; x += 1f) {
					basePositionsEven[evenIdx] = new Vector2(x, 7.165f - i);
					evenIdx++;
				}
			} else {
				for (x = -5f; x <= 5f; x += 1f) {
					basePositionsEven[evenIdx] = new Vector2(x, 7.165f - i);
					evenIdx++;
				}
			}
		}
	}

	public Bubble[] getBubbles() {
		return bubbles;
	}

	@Override
	public int getIndex() {
		return 0;
	}

	@Override
	public void preDispose(World b2world) {
		// The bubbles receive the world here; dispose below does not call preDispose on them
		// itself.
		super.preDispose(b2world);
		for (Bubble bubble : bubbles) {
			if (bubble != null)
				bubble.preDispose(b2world);
		}
	}

	@Override
	public void dispose() {
		b2world = null;
		gameMode = null;
		if (bubbles != null) {
			for (Bubble bubble : bubbles) {
				if (bubble != null)
					bubble.dispose();
			}
		}
		bubbles = null;
		visited = null;
		basePositions = null;
	}

	/**
	 * Logs visited in alternating lines of 11 and 10 entries, the shorter ones indented by a
	 * space; it reads up to index 146, so visited needs at least 147 slots, as with 14 rows (7 ×
	 * 11 + 7 × 10).
	 */
	public void _debug_printVisited() {
		Gdx.app.log("DEBUG", visited[0] + " " + visited[1] + " " + visited[2] + " " + visited[3] + " " + visited[4] + " " + visited[5] + " " + visited[6] + " " + visited[7] + " " + visited[8] + " " + visited[9] + " " + visited[10]);
		Gdx.app.log("DEBUG", " " + visited[11] + " " + visited[12] + " " + visited[13] + " " + visited[14] + " " + visited[15] + " " + visited[16] + " " + visited[17] + " " + visited[18] + " " + visited[19] + " " + visited[20]);
		Gdx.app.log("DEBUG", visited[21] + " " + visited[22] + " " + visited[23] + " " + visited[24] + " " + visited[25] + " " + visited[26] + " " + visited[27] + " " + visited[28] + " " + visited[29] + " " + visited[30] + " " + visited[31]);
		Gdx.app.log("DEBUG", " " + visited[32] + " " + visited[33] + " " + visited[34] + " " + visited[35] + " " + visited[36] + " " + visited[37] + " " + visited[38] + " " + visited[39] + " " + visited[40] + " " + visited[41]);
		Gdx.app.log("DEBUG", visited[42] + " " + visited[43] + " " + visited[44] + " " + visited[45] + " " + visited[46] + " " + visited[47] + " " + visited[48] + " " + visited[49] + " " + visited[50] + " " + visited[51] + " " + visited[52]);
		Gdx.app.log("DEBUG", " " + visited[53] + " " + visited[54] + " " + visited[55] + " " + visited[56] + " " + visited[57] + " " + visited[58] + " " + visited[59] + " " + visited[60] + " " + visited[61] + " " + visited[62]);
		Gdx.app.log("DEBUG", visited[63] + " " + visited[64] + " " + visited[65] + " " + visited[66] + " " + visited[67] + " " + visited[68] + " " + visited[69] + " " + visited[70] + " " + visited[71] + " " + visited[72] + " " + visited[73]);
		Gdx.app.log("DEBUG", " " + visited[74] + " " + visited[75] + " " + visited[76] + " " + visited[77] + " " + visited[78] + " " + visited[79] + " " + visited[80] + " " + visited[81] + " " + visited[82] + " " + visited[83]);
		Gdx.app.log("DEBUG", visited[84] + " " + visited[85] + " " + visited[86] + " " + visited[87] + " " + visited[88] + " " + visited[89] + " " + visited[90] + " " + visited[91] + " " + visited[92] + " " + visited[93] + " " + visited[94]);
		Gdx.app.log("DEBUG", " " + visited[95] + " " + visited[96] + " " + visited[97] + " " + visited[98] + " " + visited[99] + " " + visited[100] + " " + visited[101] + " " + visited[102] + " " + visited[103] + " " + visited[104]);
		Gdx.app.log("DEBUG", visited[105] + " " + visited[106] + " " + visited[107] + " " + visited[108] + " " + visited[109] + " " + visited[110] + " " + visited[111] + " " + visited[112] + " " + visited[113] + " " + visited[114] + " " + visited[115]);
		Gdx.app.log("DEBUG", " " + visited[116] + " " + visited[117] + " " + visited[118] + " " + visited[119] + " " + visited[120] + " " + visited[121] + " " + visited[122] + " " + visited[123] + " " + visited[124] + " " + visited[125]);
		Gdx.app.log("DEBUG", visited[126] + " " + visited[127] + " " + visited[128] + " " + visited[129] + " " + visited[130] + " " + visited[131] + " " + visited[132] + " " + visited[133] + " " + visited[134] + " " + visited[135] + " " + visited[136]);
		Gdx.app.log("DEBUG", " " + visited[137] + " " + visited[138] + " " + visited[139] + " " + visited[140] + " " + visited[141] + " " + visited[142] + " " + visited[143] + " " + visited[144] + " " + visited[145] + " " + visited[146]);
	}
}
