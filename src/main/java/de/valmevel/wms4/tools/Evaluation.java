package de.valmevel.wms4.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Verbal evaluation of a z value: a list of lower bounds, each with its text.
 */
public class Evaluation
{
	private final List<Double> bounds = new ArrayList<Double>();
	private final List<String> texts = new ArrayList<String>();

	/**
	 * Adds a range. Ranges are added in descending order of their lower bounds; the last one
	 * should have Double.NEGATIVE_INFINITY as its bound, so that it takes all lower values.
	 * @param lowerBound The smallest z value of the range.
	 * @param text The text for z values in the range.
	 */
	public void add(double lowerBound, String text)
	{
		bounds.add(lowerBound);
		texts.add(text);
	}

	/**
	 * Returns the text of the first range whose lower bound the z value reaches.
	 * @param z The z value.
	 * @return The text, or an empty string if the z value reaches no bound.
	 */
	public String getText(double z)
	{
		for (int i = 0; i < bounds.size(); i++)
			if (z >= bounds.get(i))
				return texts.get(i);
		return "";
	}
}
