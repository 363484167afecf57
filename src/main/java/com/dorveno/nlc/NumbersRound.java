/*
 * Runs one numbers round. startNewRound draws seven starting numbers, applies a hidden chain of
 * six random operations to them to choose a reachable target, wires the number, operator and clear
 * views, and starts the countdown. The player's taps go through mainNumberClicked and
 * operatorClicked into the shared numbers, operands, operators and usedNumbers arrays.
 * checkCompletedOperations then evaluates each filled operation and publishes its result as a new
 * clickable number. Reaching the target, or the timer running out, calls endCurrentRound, which
 * scores the round and shows a dialog that hands control back to NLC.
 */
package com.dorveno.nlc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

public class NumbersRound {

	/**
	 * Six operation rows need 2 * 6 operand slots and 7 + 6 = 13 number slots: seven starting
	 * numbers plus one result per row.
	 */
	public static final int NUMBER_OF_OPERATORS = 6;
	
	protected NLC nlc;

	/**
	 * Slots 0..6 hold the starting numbers and slots 7..12 hold the result of operation rows 0..5;
	 * 0 means empty.
	 */
	protected int[] numbers;
	protected int finalNumber;

	protected char[] operations = { '+', '-', 'x', '/' };
	/**
	 * Operation row k uses index 2k as its left operand and 2k + 1 as its right operand; 0 marks
	 * an empty slot.
	 */
	protected int[] operands;
	protected char[] operators;
	/**
	 * A true entry means that number slot is consumed or not yet available, so it can't be offered
	 * again.
	 */
	boolean[] usedNumbers;
	protected int time;
	protected CountDownTimer timer;
	/**
	 * Milliseconds left at the last tick, kept so continueTimer can resume the countdown; 0 after
	 * the round ends or is cancelled.
	 */
	protected long lastTimeRegistered;
	protected SimpleDateFormat timeFormat;
	/**
	 * One text line per generated operation, shown as the answer when the player fails.
	 */
	protected String[] solution;

	public NumbersRound(NLC nlc) {

		numbers = new int[13];
		operands = new int[2 * NUMBER_OF_OPERATORS];
		operators = new char[NUMBER_OF_OPERATORS];
		usedNumbers = new boolean[13];
		lastTimeRegistered = 0;
		timeFormat = new SimpleDateFormat("m:ss");
		// The remaining time is formatted as a duration, not as a local time
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		solution = new String[NUMBER_OF_OPERATORS];
		this.nlc = nlc;
	}

	public void startNewRound() {

		int[] selectableNumbers = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 25, 50, 75 };

		nlc.setContentView(R.layout.numbers);

		int op1;
		int op2;
		int i;

		finalNumber = 0;

		// Initialice operands and operators
		for (i = 0; i < 2 * NUMBER_OF_OPERATORS; i++)
			operands[i] = 0;

		for (i = 0; i < NUMBER_OF_OPERATORS; i++)
			operators[i] = 0;

		for (i = 0; i < 13; i++) {
			usedNumbers[i] = false;
			numbers[i] = 0;
		}

		// Generate numbers

		Random rnd = new Random(new Date().getTime());

		// Repeats are allowed, so a draw can hold two 25s or three 1s.
		for (i = 0; i < (2 + NUMBER_OF_OPERATORS -1); i++){
			numbers[i] = selectableNumbers[Math.abs(rnd.nextInt()) % 13];
		}

		// Two first operands must be different
		op1 = Math.abs(rnd.nextInt()) % (2 + NUMBER_OF_OPERATORS -1);
		op2 = Math.abs(rnd.nextInt()) % (2 + NUMBER_OF_OPERATORS -1);
		while (op2 == op1) {
			op2 = Math.abs(rnd.nextInt()) % (2 + NUMBER_OF_OPERATORS -1);
		}
		// Results 7..12 are marked used so the first picks come only from the seven starting
		// numbers.
		usedNumbers[op1] = true;
		usedNumbers[op2] = true;

		for (i = 2 + NUMBER_OF_OPERATORS -1; i < 13; i++)
			usedNumbers[i] = true;

		int partial = 0;

		// Generate operations
		for (i = 0; i < (NUMBER_OF_OPERATORS); i++) {

			boolean valida;
			int ntest;

			valida = false;
			ntest = 0;

			// Each try draws a new random operation; the operands stay fixed for this row.
			while (!valida) { // Loop to ensure valid operations

				valida = true;

				char generationOperation = operations[Math.abs(rnd.nextInt()) % 4];
				if (generationOperation == '+') {
					partial = numbers[op1] + numbers[op2];
					solution[i] = numbers[op1] + " + " + numbers[op2] + " = " + partial;
				} else if (generationOperation == '-') { // To avoid negative
															// numbers the larger
															// operand goes
															// first
					if (numbers[op1] > numbers[op2]) {
						partial = numbers[op1] - numbers[op2];
						solution[i] = numbers[op1] + " - " + numbers[op2] + " = " + partial;
					} else {
						partial = numbers[op2] - numbers[op1];
						solution[i] = numbers[op2] + " - " + numbers[op1] + " = " + partial;
					}

				} else if (generationOperation == 'x') {
					partial = numbers[op1] * numbers[op2];
					solution[i] = numbers[op1] + " x " + numbers[op2] + " = " + partial;

				} else { // Division
					if (numbers[op2] > 0) {
						if ((numbers[op1] % numbers[op2]) == 0) { 
							partial = numbers[op1]
									/ numbers[op2];
							solution[i] = numbers[op1] + " / " + numbers[op2] + " = " + partial;
						} else {
							valida = false;
						}
					} else
						valida = false;
				}


				// This also rejects an equal-operand subtraction (result 0) and keeps every result
				// within 1..999, so products of valid numbers never overflow an int.
				if (partial > 999 || partial <= 0)
					valida = false;

				if (!valida) {
					ntest++;
					if (ntest > 5) { // If it can't find a valid operation in
										// six tries, the result is 0
						partial = 0;
						// On this fallback the row's solution text keeps whatever an earlier try
						// or round left there.
						valida = true;
					}
				}

			} 
			// Freeing this slot makes the new result available to later rows, so the six rows form
			// one chain.
			numbers[i + 2 + NUMBER_OF_OPERATORS -1] = partial;
			usedNumbers[i + 2 + NUMBER_OF_OPERATORS -1] = false;
			// The picks always terminate with exactly enough numbers: 5 are free before row 0, and
			// each row adds one result and takes two (6→4, 5→3, 4→2, 3→1, 2→0). The final row
			// takes none, leaving only its own result free.
			if ((i + 1) < NUMBER_OF_OPERATORS) {
				op1 = Math.abs(rnd.nextInt()) % 13;
				while (usedNumbers[op1]) {
					op1 = Math.abs(rnd.nextInt()) % 13;
				}
				usedNumbers[op1] = true;

				op2 = Math.abs(rnd.nextInt()) % 13;
				while (usedNumbers[op2]) {
					op2 = Math.abs(rnd.nextInt()) % 13;
				}
				usedNumbers[op2] = true;
			}

		}

		// The target is the largest of the six generated results, not necessarily the last one.
		finalNumber = numbers[2 + NUMBER_OF_OPERATORS -1 ];

		for (i = 2 + NUMBER_OF_OPERATORS ; i < 2 + (2 * NUMBER_OF_OPERATORS) - 1; i++) {
			if (numbers[i] > finalNumber)
				finalNumber = numbers[i];
		}

		// The generated results are wiped so the player starts with only the seven starting
		// numbers; usedNumbers is reset for the same reason.
		for (i = 2 + NUMBER_OF_OPERATORS -1; i < 13; i++)
			numbers[i] = 0;

		for (i = 0; i < 13; i++)
			usedNumbers[i] = false;

		// Time drops by 10 seconds for each completed block of PARTS_OF_A_ROUND rounds. Rounds
		// 1..PARTS_OF_A_ROUND get the full ROUND_TIME, the next block gets 10 less, and the value
		// is floored at MIN_ROUND_TIME.
		time = GameControl.ROUND_TIME - (((nlc.getGameControl().getNround()) - 1) / GameControl.PARTS_OF_A_ROUND) * 10;
		if (time < GameControl.MIN_ROUND_TIME){
			time = GameControl.MIN_ROUND_TIME;
		}

		NumberFormat nf = NumberFormat.getInstance();
		nf.setGroupingUsed(false);
		// Pads the score to three digits, e.g. 7 points shows as "007".
		nf.setMinimumIntegerDigits(3);

		TextView points = (TextView) nlc.findViewById(R.id.points);
		points.setText(nlc.getString(R.string.points) + " "
				+ nf.format(nlc.getGameControl().getPoints()) + " ");

		resetMainNumbersLabels();

		TextView objective_number = (TextView) nlc.findViewById(R.id.objective_number);
		if (objective_number != null) {
			objective_number.setText("" + finalNumber);

		}

		Button clearButton = (Button) nlc.findViewById(R.id.clearButton);
		if (clearButton != null) {
			clearButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					nlc.playClickSound();
					clearAction();
				}
			});
		}
		clearButton.setSoundEffectsEnabled(false);

		TextView add_operator = (TextView) nlc.findViewById(R.id.add_operator);
		if (add_operator != null) {
			add_operator.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					nlc.playClickSound();
					operatorClicked('+');
				}
			});
		}
		add_operator.setSoundEffectsEnabled(false);
		

		TextView sub_operator = (TextView) nlc.findViewById(R.id.sub_operator);
		if (sub_operator != null) {
			sub_operator.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					nlc.playClickSound();
					operatorClicked('-');
				}
			});
		}
		sub_operator.setSoundEffectsEnabled(false);

		TextView mul_operator = (TextView) nlc.findViewById(R.id.mul_operator);
		if (mul_operator != null) {
			mul_operator.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					nlc.playClickSound();
					operatorClicked('x');
				}
			});
		}
		mul_operator.setSoundEffectsEnabled(false);

		TextView div_operator = (TextView) nlc.findViewById(R.id.div_operator);
		if (div_operator != null) {
			div_operator.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					nlc.playClickSound();
					operatorClicked('/');
				}
			});
		}
		div_operator.setSoundEffectsEnabled(false);

		// Showing the full time first fills the label before the first tick arrives.
		updateTimer(1000 * time);
		setTimer(time);	
	}

	public void continueTimer() {
		// Resumes from the saved time rounded up to whole seconds, e.g. 45900 ms restarts at 46 s,
		// so a part of a second still ends the round; a saved 0 starts no timer.
		setTimer((int) ((lastTimeRegistered + 999) / 1000));
	}

	/**
	 * Any running countdown is always cancelled first, so at most one timer runs. A non-positive
	 * nsec, as endCurrentRound passes, only stops it.
	 */
	public synchronized void setTimer(int nsec) {

		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (nsec > 0) {
			timer = new CountDownTimer(1000 * nsec, 1000) {

				public void onTick(long millisUntilFinished) {

					updateTimer(millisUntilFinished);

				}

				public void onFinish() {

					// Reporting 0 drives updateTimer into endCurrentRound when time runs out.
					updateTimer(0);
				}
			};

			timer.start();
		}
	}

	/**
	 * Maps a row index 0..5 to its operator view; any other index yields 0.
	 */
	protected int getOperatorId(int number) {
		int res = 0;
		switch (number) {
		case 0:
			res = R.id.op1opr;
			break;
		case 1:
			res = R.id.op2opr;
			break;
		case 2:
			res = R.id.op3opr;
			break;
		case 3:
			res = R.id.op4opr;
			break;
		case 4:
			res = R.id.op5opr;
			break;
		case 5:
			res = R.id.op6opr;
			break;
		}
		return res;
	}

	protected int getResultId(int number) {
		int res = 0;
		switch (number) {
		case 0:
			res = R.id.op1res;
			break;
		case 1:
			res = R.id.op2res;
			break;
		case 2:
			res = R.id.op3res;
			break;
		case 3:
			res = R.id.op4res;
			break;
		case 4:
			res = R.id.op5res;
			break;
		case 5:
			res = R.id.op6res;
			break;
		}
		return res;
	}

	/**
	 * Even indices map to a row's left operand view and odd indices to its right, matching the
	 * layout of operands.
	 */
	protected int getOperandId(int number) {
		int res = 0;
		switch (number) {
		case 0:
			res = R.id.op1izq;
			break;
		case 1:
			res = R.id.op1der;
			break;
		case 2:
			res = R.id.op2izq;
			break;
		case 3:
			res = R.id.op2der;
			break;
		case 4:
			res = R.id.op3izq;
			break;
		case 5:
			res = R.id.op3der;
			break;
		case 6:
			res = R.id.op4izq;
			break;
		case 7:
			res = R.id.op4der;
			break;
		case 8:
			res = R.id.op5izq;
			break;
		case 9:
			res = R.id.op5der;
			break;
		case 10:
			res = R.id.op6izq;
			break;
		case 11:
			res = R.id.op6der;
			break;
		}
		return res;
	}

	/**
	 * Covers slots 0..11 only; slot 12, the last row's result, yields 0.
	 */
	protected int getMainNumberId(int number) {
		int res = 0;
		switch (number) {
		case 0:
			res = R.id.main_number1;
			break;
		case 1:
			res = R.id.main_number2;
			break;
		case 2:
			res = R.id.main_number3;
			break;
		case 3:
			res = R.id.main_number4;
			break;
		case 4:
			res = R.id.main_number5;
			break;
		case 5:
			res = R.id.main_number6;
			break;
		case 6:
			res = R.id.main_number7;
			break;
		case 7:
			res = R.id.main_number8;
			break;
		case 8:
			res = R.id.main_number9;
			break;
		case 9:
			res = R.id.main_number10;
			break;
		case 10:
			res = R.id.main_number11;
			break;
		case 11:
			res = R.id.main_number12;
			break;
		}
		return res;
	}

	protected void setOperandsLabels() {

		for (int i = 0; i < 2 * NUMBER_OF_OPERATORS; i++) {

			// Operand slots show blank for 0; result views show numbers[7 + i], which
			// checkCompletedOperations sets.
			TextView operand = (TextView) nlc.findViewById(getOperandId(i));
			if (operands[i] > 0)
				operand.setText("" + operands[i]);
			else
				operand.setText("");

		}

		for (int i = 0; i < NUMBER_OF_OPERATORS; i++) {

			TextView operand = (TextView) nlc.findViewById(getResultId(i));
			if (numbers[i + 2 + NUMBER_OF_OPERATORS -1 ] > 0)
				operand.setText("" + (numbers[i + 2 + NUMBER_OF_OPERATORS -1]));
			else
				operand.setText("");

		}

	}

	protected void setOperatorsLabels() {
		for (int i = 0; i < NUMBER_OF_OPERATORS; i++) {

			TextView operator = (TextView) nlc.findViewById(getOperatorId(i));
			if (operators[i] > 0) {
				operator.setText("" + operators[i]);
				// A gray background marks a placed operator; empty rows are left transparent.
				operator.setBackgroundColor(Color.parseColor("#d2d2d2"));
			} else {
				operator.setText("");
				operator.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	protected void resetMainNumbersLabels() {

		// The loop stops at slot 11, so the last row's result is never offered as a clickable
		// number.
		for (int i = 0; i < NUMBER_OF_OPERATORS * 2; i++) {
			if (!usedNumbers[i] && (numbers[i] > 0)) {
				TextView main_number = (TextView) nlc
						.findViewById(getMainNumberId(i));
				if (main_number != null) {
					main_number.setText("" + (numbers[i]));
					main_number.setBackgroundResource(R.drawable.square);
					main_number.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							nlc.playClickSound();
							mainNumberClicked(v);

						}
					});
					main_number.setSoundEffectsEnabled(false);
				}
			}
		}

	}

	public void clearAction() {

		int max;

		int i, j;

		// clearAction undoes the last row the player has started, together with every row after
		// it. First it takes the first row with no operator.
		max = 2 * NUMBER_OF_OPERATORS;
		for (i = 0; i < NUMBER_OF_OPERATORS; i++) {
			if (operators[i] == 0) {
				max = i;
				break;
			}
		}

		// Next it finds the first empty operand slot from that row on; if every operator is
		// filled, max stays 12.
		for (i = 2 * max; i < (2 * NUMBER_OF_OPERATORS); i++) {
			if (operands[i] == 0) {
				max = i;
				break;
			}
		}

		// Converts the slot to the row to clear. Only one left operand in row 0 gives slot 1, so
		// row 0 is cleared. When row 0 is done and row 1 is untouched, the empty slot is 2, which
		// also gives row 0. When nothing is placed, the slot is 0, giving -1, and nothing is
		// cleared.
		max = ((max + 1) / 2) - 1;
		if (max >= 0) {

			for (i = max * 2; i < 2 * NUMBER_OF_OPERATORS; i++) {
				if (operands[i] != 0) {
					// The source slot is found by value, so with duplicate numbers the first used
					// slot holding that value is freed.
					for (j = 0; j < 13; j++) {
						if ((operands[i] == numbers[j]) && usedNumbers[j]) {
							usedNumbers[j] = false;
							break;
						}
					}
				}

				operands[i] = 0;
				// The row's result is removed from the board along with its operands and operator;
				// each row is visited twice, once per operand slot.
				numbers[(i / 2) + 2 + NUMBER_OF_OPERATORS -1 ] = 0;
				TextView main_number = (TextView) nlc
						.findViewById(getMainNumberId((i / 2) + 2 + NUMBER_OF_OPERATORS -1));
				if (main_number != null) {
					main_number.setText("");
					main_number.setOnClickListener(null);
					main_number.setBackgroundColor(Color.WHITE);
				}
				usedNumbers[(i / 2) + 2 + NUMBER_OF_OPERATORS -1 ] = false;

				operators[i / 2] = 0;
			}
		}

		setOperandsLabels();

		setOperatorsLabels();

		resetMainNumbersLabels();

	}

	protected void checkCompletedOperations() {

		for (int i = 0; i < NUMBER_OF_OPERATORS; i++) {
			// Every completely filled row is re-evaluated on each call, not just the newest one.
			if (operands[i * 2] > 0 && operands[(i * 2) + 1] > 0
					&& operators[i] > 0) {
				int parcial;
				boolean valida = true;
				if (operators[i] == '+') {
					parcial = operands[i * 2] + operands[(i * 2) + 1];
				} else if (operators[i] == '-') {
					parcial = operands[i * 2] - operands[(i * 2) + 1];
				} else if (operators[i] == 'x') {
					parcial = operands[i * 2] * operands[(i * 2) + 1];
				} else {
					// The operands are both positive here, so there is never a zero divisor;
					// inexact division such as 7 / 2 is rejected.
					if ((operands[i * 2] % operands[(i * 2) + 1]) > 0) {
						valida = false;
					}
					parcial = operands[i * 2] / operands[(i * 2) + 1];
				}
				// Subtraction with a smaller left operand, such as 3 - 5, fails here, since
				// results must be 1..999.
				if (parcial <= 0 || parcial > 999) {
					valida = false;

				}

				if (valida) {
					numbers[i + 2 + NUMBER_OF_OPERATORS -1] = parcial;
					if (!usedNumbers[i + 2 + NUMBER_OF_OPERATORS -1]) {
						TextView main_numbers = (TextView) nlc
								.findViewById(getMainNumberId(i + 2 + NUMBER_OF_OPERATORS -1));
						if (main_numbers != null) {
							main_numbers.setText("" + numbers[i + 2 + NUMBER_OF_OPERATORS -1]);
							main_numbers.setBackgroundResource(R.drawable.square);
							main_numbers
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											nlc.playClickSound();
											mainNumberClicked(v);

										}
									});
							main_numbers.setSoundEffectsEnabled(false);
						}
					}

					// Hitting the target in any row ends the round at once.
					if (parcial == finalNumber){
						
						endCurrentRound();
					}

				} else {

					// Only the operator is dropped, so the operands stay and the player can choose
					// another operator for the same row.
					operators[i] = 0;
				}
			}
		}

		setOperandsLabels();

		setOperatorsLabels();
	}

	protected void operatorClicked(char operator) {

		int j;
		// Operators fill rows in order regardless of operands; a seventh click is ignored.
		for (j = 0; j < NUMBER_OF_OPERATORS; j++) {
			if (operators[j] > 0) {
			} else {
				break;
			}
		}

		if (j < NUMBER_OF_OPERATORS) {
			operators[j] = operator;
		}

		checkCompletedOperations();
	}

	protected void mainNumberClicked(View v) {
		// The loop matches the tapped view against every number slot to learn which value was
		// picked.
		for (int i = 0; i < 13 /* one dummy */; i++) {
			TextView main_number = (TextView) nlc.findViewById(getMainNumberId(i));
			if (v == main_number) {
				int j = 0;
				for (j = 0; j < (2 * NUMBER_OF_OPERATORS); j++) {
					if (operands[j] > 0) {

					} else {
						break;
					}
				}

				// The picked value goes into the first empty operand slot and its view is blanked
				// and made unclickable until a clear restores it.
				operands[j] = numbers[i];
				usedNumbers[i] = true;
				main_number.setText("");
				main_number.setBackgroundResource(0);
				main_number.setBackgroundColor(Color.WHITE);
				main_number.setOnClickListener(null);

				break;
			}
		}

		checkCompletedOperations();
	}

	protected void updateTimer(long millisUntilFinished) {
		lastTimeRegistered = millisUntilFinished;
		// The UTC formatter reads the milliseconds as a duration, e.g. 65000 shows as 1:05.
		Date time = new Date(millisUntilFinished);
		TextView view = (TextView) nlc.findViewById(R.id.time);
		if (view != null)
			view.setText(" " + nlc.getString(R.string.time) + " "
					+ timeFormat.format(time));
		if (millisUntilFinished == 0) {
			endCurrentRound();
		}
	}
	
	void endCurrentRound(){
		// Stopping the timer and zeroing the saved time prevents a second end and makes
		// continueTimer start nothing.
		setTimer(-1);
		lastTimeRegistered = 0;

		boolean fails = true;
		int roundPoints = 0;

		// Any slot may match, starting numbers included, so success awards 9 points and failure
		// awards 0.
		for (int i = 0; i < 13; i++) {
			if (finalNumber == numbers[i]) {
				fails =false;
				roundPoints = 9;
			}
		}

		nlc.getGameControl().setPoints(
				nlc.getGameControl().getPoints() + roundPoints);

		if (fails){
			AlertDialog.Builder builder = new AlertDialog.Builder(nlc);

			String solutionString = "";
			for (int i = 0; i < NUMBER_OF_OPERATORS; i++) {
				solutionString = solutionString + solution[i] + "\n";
			}

			// The non-cancelable dialog forces the OK press, which is what hands control back to
			// NLC.
			builder.setMessage(
					nlc.getString(R.string.numbersRound_fail) + solutionString)
					.setCancelable(false)
					.setPositiveButton(nlc.getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									nlc.playClickSound();
									nlc.failInCurrentRound();
									

								}
							});

			AlertDialog alert = builder.create();
			alert.show();
			alert.getButton(AlertDialog.BUTTON_POSITIVE).setSoundEffectsEnabled(false);

		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(nlc);

			builder.setMessage(
					nlc.getString(R.string.numbersRound_success) + " " + roundPoints + " pts")
					.setCancelable(false)
					.setPositiveButton(nlc.getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									nlc.playClickSound();
									nlc.successInCurrentRound();
									

								}
							});

			AlertDialog alert = builder.create();
			alert.show();
			alert.getButton(AlertDialog.BUTTON_POSITIVE).setSoundEffectsEnabled(false);

		}
		
		
		
	}
	
	/**
	 * Stops the countdown and clears the saved time without scoring or showing a dialog.
	 */
	public void cancelCurrentRound(){
		setTimer(-1);
		lastTimeRegistered = 0;
		
	}

}
