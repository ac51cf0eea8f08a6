package com.sap.util.monitor.jarm;

import java.util.Arrays;

/**
 * Keeps the largest values seen, at most nrOfElem of them. Ranks run from 1 (highest value) to
 * size. Rank 0 marks a released slot, and a slot whose element is pushed past rank size is reused
 * for the next insert.
 */
class TopList {
	// members
	protected TopStruct[] topList;
	private Object[] resultList;
	private long minValue;
	private long minValueOrig;
	private int size;
	private int nextEntry;
	
	// constructor
	protected TopList (int nrOfElem, long minValueParam){
		topList = new TopStruct[nrOfElem];
		size = nrOfElem;
		nextEntry = 0;
		// Subtracting one lets a value equal to minValueParam still pass the value > minValue
		// test. For example, minValueParam 1 gives minValue 0, so counts of 1 and up are accepted.
		minValueOrig = minValue = minValueParam - 1;  // init first value with minimum value to insert first value in topList
		// Has one slot more than the list because ranks start at 1; index 0 is never used.
		resultList = new Object[nrOfElem+1];     // used to read max values from topList
	}

	// methods
	// if value to insert is between currently stored rank values elements are in list 
	// with lower value have to be told that they dropped in list, list size will stay same
	// if topList is not fully filled with wished rank values list will stay undetermined
	protected TopStruct insertElem (TopStruct topStruct){
		long value = topStruct.value;
		TopStruct returnElem = null;
		// initialize nextEntry index to release element, index max is size of topList 
		int insertIndex = nextEntry;

		// if value is higher then lowest rank in topList
		if(value > minValue){

			// initialize rank value for last if no higher value exist
			int rank = nextEntry+1;

			for(int i = 0; i < nextEntry; i++){    // searches topList
				// if element is already removed
				if(topList[i].rank == 0){   
					// if not already an element with empty position is found mark this element as released element
					if(insertIndex == nextEntry)
						insertIndex = i;    // higher values are either set or later in list, therfore insertIndex is max 1st index to release element
				}else{    // element is already in topList
					// if value to insert is greater then value of this element
					if(value > topList[i].value){
						// element to insert is higher so rank the current element is lower
						// with biggest existing index (which is size of topList if filled or nextEntry if not filled) => rank is at least next higher index
						// but is not necessary next higher rank if topList not filled up to its last index, 
						// keep track of next higher rank
						if(rank > topList[i].rank){
							rank = topList[i].rank;
						}
						// The element at rank size-1 is about to become rank size, so its value
						// becomes the new threshold for entering the list.
						if(topList[i].rank == (size - 1)){  // if topList curr element has min rank now set stored minValue
							minValue = topList[i].value;
						}
						// This element already held the lowest rank and is now pushed out of the
						// list, so its slot is taken by the new value.
						if(topList[i].rank == size){    // if curr element belongs to lower values mark this as release element for return
							insertIndex = i;
						}
						topList[i].rank++;  // increase rank of existing current element, max rank is size of topList, may have rank with value nextEntry + 1
					}
				}
			}

			returnElem = new TopStruct();
			// if topList is full filled AND curr element to set is a used index (element is not empty) return this curr element
			if(nextEntry == size && topList[insertIndex].obj != null){
				returnElem.obj = topList[insertIndex].obj;
			}else{   // else if no element is returned set  insert element
				returnElem.obj = null;
				if(insertIndex == nextEntry){ // if insert element is inserted at index nextEntry topList will now have size cnt + 1
					topList[insertIndex] = new TopStruct();
					nextEntry++;
				}
			}

			// insert new element at index of released element or index of first empty entry
			topList[insertIndex].rank = rank;
			topList[insertIndex].value = value;
			topList[insertIndex].objName = topStruct.objName;
			// Stores the reference to topStruct.obj, not a copy, so the caller must not refill
			// that object afterwards. Only the fields are copied out of topStruct, so topStruct
			// itself may be reused.
			topList[insertIndex].obj = topStruct.obj;
			
			// if lowest value to place in topList is set then minValue is current value
			if(rank == size){
				minValue = value;
			}
			
		}
		// Null means the value was not above minValue and nothing was stored. A non-null result
		// means topStruct.obj is now held by the list.
		return returnElem;
	}

	protected Object[] searchElems (String namePattern, int maxResults){

		boolean allResultsHandled = false;
		String namePrefix = null;
		Object[] returnObjs;
		int foundResults = 0;

		// A null pattern or "*" means no filter. A trailing "*" means a prefix match; anything
		// else must match exactly.
		boolean noRestrict = (namePattern == null || namePattern.compareTo("*") == 0 ? true : false );
		boolean wildcard = (namePattern != null && namePattern.endsWith("*") ? true : false );
		// if namePattern with '*' at last position then store prefix of namePattern
		if(wildcard && !noRestrict)
			namePrefix = namePattern.substring(0, namePattern.length() - 1);

		// search all elements that fit restriction, store result in resultList for easy handling
		for(int i = 0; i < nextEntry; i++){
			// result are only calculated for used entries (no release)
			if(topList[i].obj != null){
				if(noRestrict){
					foundResults++;
					// store element at index given by rank
					resultList[topList[i].rank] = topList[i].obj;
				}else if(wildcard){
					if(topList[i].objName.startsWith(namePrefix)){
						foundResults++;
						resultList[topList[i].rank] = topList[i].obj;
					}
				}else{
					if(topList[i].objName.compareTo(namePattern) == 0){
						foundResults++;
						resultList[topList[i].rank] = topList[i].obj;
					}
				}
			}
		}
		// Caps the output at maxResults; lower-ranked matches are still cleared from resultList by
		// the loop below.
		if(foundResults > maxResults)
			foundResults = maxResults;

		if(foundResults > 0){
			returnObjs = new Object[foundResults];
			// try to put result from highest rank to lowest in array, do not break if all values are put to respect all elements in result list
			int j = 0;
			// Walks ranks upward from 1, so the highest value comes first. The loop does not stop
			// once the array is full, because every slot must be cleared for the next call.
			for(int i = 1; i <= nextEntry; i++){
				if(resultList[i] != null){
					if(!allResultsHandled){
						returnObjs[j] = resultList[i];
						// next position in returnObjs
						j++;
						if(j == foundResults)
							allResultsHandled = true;
					}
					// set result to null again, otherwise old value stored in resultList would be returned in case of recall of searchElems
					resultList[i] = null;
				}
			}
		}else{
			// Returns null rather than an empty array when nothing matched or maxResults is 0; the
			// matches are cleared from resultList all the same.
			Arrays.fill(resultList, null);
			returnObjs = null;
		}
		return returnObjs;
	}

	protected void resetAll(){
		for(int i = 0; i < nextEntry; i++){
			topList[i].obj = null;
			topList[i] = null;
		}
		nextEntry = 0;
		// reset minValue for next inserts
		minValue = minValueOrig;
	}

	protected TopStruct getElem(int getIndex){
		// An index outside 0 to nextEntry-1 yields null instead of throwing.
		if(getIndex >= nextEntry || getIndex < 0)
			return null;
		return topList[getIndex];
	}
}
